/*
 * Holds one database search request (a boolean phrase, match options, connection settings and a
 * table list) and moves it to and from a BSU XML document. Each content setter stores its value
 * and calls setDirty(true), which notifies every registered RequestListener in registration order;
 * setConnectorId, setEnabled and setVersion change fields without notifying. loadXml resets the
 * fields, applies each recognised element through those setters, copies Connector elements into a
 * map the caller supplies, then clears the dirty flag and returns isValid. toXml and saveToFile
 * write the same layout back, taking connector properties from a map such as the one loadXml
 * filled.
 */
package com.galteto.bsu.common.objects;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.galteto.bsu.common.db.DbProvider;

public class DbSearchRequest {
  // ===Variables===================================================================================
  private String                     version;
  /**
   * Set by every notifying setter and cleared by loadXml, saveToFile or setDirty(false). While it
   * is true, isValid recomputes its answer instead of returning the cached valid flag.
   */
  private boolean                    dirty;
  /**
   * Cached result of isValid. Only isValid sets it true; reset and any check made while dirty set
   * it false.
   */
  private boolean                    valid;
  private String                     booleanPhrase;
  private boolean                    caseSensitive;
  private boolean                    wholeWordsOnly;
  private String                     note;
  private boolean                    fileDataSource;
  private String                     connectionString;
  private String                     username           = "";
  private String                     password           = "";
  private DbProvider                 provider;
  private ServerType                 serverType;
  private String                     databaseName;
  private String[]                   tables;
  /**
   * Shared empty array that getTables returns while tables is null, so callers can read its length
   * without a null check.
   */
  private static String[]            noTables           = new String[] {};
  /**
   * Read from the Connector element. Text that does not parse as an int loads as 0.
   */
  private int                        connectorId;
  private boolean                    enabled;
  static Logger                      logger             = Logger.getLogger(DbSearchRequest.class.getName());
  /**
   * fireChange calls these in insertion order. A listener added twice is called twice, and
   * removeListener drops only the first match.
   */
  private ArrayList<RequestListener> listeners          = new ArrayList<RequestListener>();

  // ===Interfaces==================================================================================
  public interface RequestListener extends EventListener {
    void onRequestChanged(RequestEvent e);
  }

  /**
   * Non-static, so each event also holds the enclosing request. setDirty passes this request as
   * both the source and the payload.
   */
  public class RequestEvent extends EventObject {
    private DbSearchRequest request;

    public RequestEvent(Object source, DbSearchRequest request) {
      super(source);
      this.request = request;
    }

    public DbSearchRequest getRequest() {
      return request;
    }
  }

  // ===Constructors================================================================================
  public DbSearchRequest(String version) {
    this.version = version;
    // reset puts every content field in its empty state without firing events. No listener can be
    // registered yet anyway.
    reset();
  }

  // ===Private Methods=============================================================================
  private void fireChange(RequestEvent e) {
    // The size is read on each pass, so a listener added during notification is also called in the
    // same pass.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onRequestChanged(e);
    }
  }

  // ===Public Methods==============================================================================
  public void addListener(RequestListener l) {
    listeners.add(l);
  }

  public void removeListener(RequestListener l) {
    listeners.remove(l);
  }

  @Override
  public DbSearchRequest clone() {
    // Fields are copied directly rather than through setters, so no events fire and the copy
    // starts with no listeners. Strings go through getters, so nulls arrive as empty strings.
    // valid stays false from reset, so the copy works it out on its first isValid call.
    DbSearchRequest newRequest = new DbSearchRequest(getVersion());
    newRequest.booleanPhrase = this.getBooleanPhrase();
    newRequest.connectionString = this.getConnectionString();
    newRequest.username = this.getUsername();
    newRequest.password = this.getPassword();
    newRequest.provider = this.getProvider();
    newRequest.serverType = this.getServerType();
    newRequest.databaseName = this.getDatabaseName();
    newRequest.caseSensitive = this.isCaseSensitive();
    newRequest.wholeWordsOnly = this.isWholeWordsOnly();
    newRequest.note = this.getNote();
    newRequest.fileDataSource = this.isFileDataSource();
    if (tables == null) {
      newRequest.tables = null;
    } else {
      // The copy gets its own array, so replacing an entry in one request's tables does not show
      // in the other. The strings themselves are shared.
      newRequest.tables = this.tables.clone();
    }
    newRequest.dirty = this.dirty;
    newRequest.connectorId = this.getConnectorId();
    newRequest.enabled = this.isEnabled();
    return newRequest;
  }

  /**
   * Generates the XML document representing this search request.
   * 
   * @return the XML text of this search request
   */
  public String toXml(Hashtable<String, String> connectorProperties) {
    // Builds the text by hand with CRLF line ends. String values go through escapeXml, and
    // booleans and the connector id are written as true/false and digits.
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" ?>\r\n");
    sb.append("<BSU>\r\n");
    sb.append("    <Version>").append(escapeXml(getVersion())).append("</Version>\r\n");
    sb.append("    <BooleanPhrase>").append(escapeXml(getBooleanPhrase())).append("</BooleanPhrase>\r\n");
    sb.append("    <CaseSensitive>").append(isCaseSensitive()).append("</CaseSensitive>\r\n");
    sb.append("    <WholeWordsOnly>").append(isWholeWordsOnly()).append("</WholeWordsOnly>\r\n");
    sb.append("    <DB>\r\n");
    sb.append("        <ConnectionString>").append(escapeXml(getConnectionString())).append("</ConnectionString>\r\n");
    sb.append("        <FileDataSource>").append(isFileDataSource()).append("</FileDataSource>\r\n");
    sb.append("        <Connector>\r\n");
    sb.append("            <ConnectorId>").append(getConnectorId()).append("</ConnectorId>\r\n");
    // Each map entry becomes an element named by its key, in the Hashtable's iteration order. A
    // ConnectorId entry is skipped, as the field is written above.
    for (Map.Entry<String, String> e : connectorProperties.entrySet()) {
      String key = e.getKey();
      String value = e.getValue();
      if (!"connectorid".equalsIgnoreCase(key))
        sb.append("            <").append(key).append(">").append(escapeXml(value)).append("</").append(key).append(">\r\n");
    }
    sb.append("        </Connector>\r\n");
    // Provider and server type are matched by id, not by reference, and written with fixed labels
    // that loadXml reads back ignoring case. Any other id is written as Invalid, which loads back
    // as INVALID.
    if (DbProvider.ODBC.id == getProvider().id) {
      sb.append("        <Provider>Odbc</Provider>\r\n");
    } else if (DbProvider.JDBC.id == getProvider().id) {
      sb.append("        <Provider>Jdbc</Provider>\r\n");
    } else {
      sb.append("        <Provider>Invalid</Provider>\r\n");
    }
    if (ServerType.MS_ACCESS.id == getServerType().id) {
      sb.append("        <ServerType>MsAccess</ServerType>\r\n");
    } else if (ServerType.MS_EXCEL.id == getServerType().id) {
      sb.append("        <ServerType>MsExcel</ServerType>\r\n");
    } else if (ServerType.MS_FOX_PRO.id == getServerType().id) {
      sb.append("        <ServerType>MsFoxPro</ServerType>\r\n");
    } else if (ServerType.MS_SQL.id == getServerType().id) {
      sb.append("        <ServerType>MsSql</ServerType>\r\n");
    } else if (ServerType.ORACLE.id == getServerType().id) {
      sb.append("        <ServerType>Oracle</ServerType>\r\n");
    } else if (ServerType.MY_SQL.id == getServerType().id) {
      sb.append("        <ServerType>MySql</ServerType>\r\n");
    } else {
      sb.append("        <ServerType>Invalid</ServerType>\r\n");
    }
    sb.append("        <DatabaseName>").append(escapeXml(getDatabaseName())).append("</DatabaseName>\r\n");
    sb.append("        <Tables>\r\n");
    // getTables never returns null, so a request with no tables writes an empty Tables element.
    if (getTables().length > 0) {
      for (String table : getTables()) {
        sb.append("            <Table>").append(escapeXml(table)).append("</Table>\r\n");
      }
    }
    sb.append("        </Tables>\r\n");
    sb.append("    </DB>\r\n");
    sb.append("</BSU>\r\n");
    return sb.toString();
  }

  /**
   * Loads this search request contents from the given XML document.
   * 
   * @return whether the loaded request is valid; false on any error (exceptions are logged)
   */
  public boolean loadXml(Document document, Hashtable<String, String> connectorProperties) {
    // Clears earlier content first, so elements missing from the document leave their fields at
    // the reset defaults. The setters called below fire one change event per element applied.
    reset();
    try {
      NodeList bsuNodes = document.getChildNodes();
      if (bsuNodes != null) {
        // Looks among the top-level nodes for the first element named bsu, ignoring case, and
        // switches to its children. If none is found, the loop below walks the document's own
        // children instead.
        for (int i = 0; i < bsuNodes.getLength(); i++) {
          Node bsuNode = bsuNodes.item(i);
          if (bsuNode.getNodeType() == Node.ELEMENT_NODE) {
            if ("bsu".equalsIgnoreCase(bsuNode.getNodeName())) {
              bsuNodes = bsuNode.getChildNodes();
              break;
            }
          }
        }
      } else
        throw new Exception("Wrong Settings File");
      for (int i = 0; i < bsuNodes.getLength(); i++) {
        Node node = bsuNodes.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          if ("version".equalsIgnoreCase(node.getNodeName())) {
            // A version that differs from getVersion() throws SearchRequestException, so the
            // method returns false. Elements read before it stay applied, because fields are set
            // as they are read. An empty Version element has no first child and ends the load the
            // same way.
            checkVersion(node.getFirstChild().getNodeValue());
          } else if ("booleanphrase".equalsIgnoreCase(node.getNodeName())) {
            // Not trimmed, so surrounding spaces are kept; isValid trims only for its empty check.
            setBooleanPhrase(node.getTextContent());
          } else if ("wholewordsonly".equalsIgnoreCase(node.getNodeName())) {
            // Only the text true, in any case, gives true and anything else gives false. An empty
            // element has no first child, so reading it throws and the load returns false.
            setWholeWordsOnly("true".equalsIgnoreCase(node.getFirstChild().getNodeValue()));
          } else if ("casesensitive".equalsIgnoreCase(node.getNodeName())) {
            setCaseSensitive("true".equalsIgnoreCase(node.getFirstChild().getNodeValue()));
          } else if ("db".equalsIgnoreCase(node.getNodeName())) {// Container
            NodeList nodes = node.getChildNodes();
            if (nodes != null) {
              for (int j = 0; j < nodes.getLength(); j++) {
                if (nodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                  Node dbNode = nodes.item(j);
                  if ("connectionstring".equalsIgnoreCase(dbNode.getNodeName())) {
                    // An empty element reads as an empty string.
                    setConnectionString(dbNode.getTextContent().trim());
                  } else if ("filedatasource".equalsIgnoreCase(dbNode.getNodeName())) {
                    // Trimmed before the comparison, so " TRUE " counts as true.
                    setFileDataSource("true".equalsIgnoreCase(dbNode.getFirstChild().getNodeValue().trim()));
                  } else if ("provider".equalsIgnoreCase(dbNode.getNodeName())) {
                    // Trimmed and lower-cased, so " ODBC " selects ODBC. Any other text selects
                    // INVALID, which isValid rejects.
                    String provider = dbNode.getFirstChild().getNodeValue().trim().toLowerCase();
                    if (provider.equals("odbc")) {
                      setProvider(DbProvider.ODBC);
                    } else if (provider.equals("jdbc")) {
                      setProvider(DbProvider.JDBC);
                    } else {
                      setProvider(DbProvider.INVALID);
                    }
                  } else if ("servertype".equalsIgnoreCase(dbNode.getNodeName())) {
                    // Same matching as Provider. For example, "MsSql" becomes "mssql" and selects
                    // MS_SQL, while an unknown label selects INVALID.
                    String serverType = dbNode.getFirstChild().getNodeValue().trim().toLowerCase();
                    if (serverType.equals("msaccess")) {
                      setServerType(ServerType.MS_ACCESS);
                    } else if (serverType.equals("msexcel")) {
                      setServerType(ServerType.MS_EXCEL);
                    } else if (serverType.equals("msfoxpro")) {
                      setServerType(ServerType.MS_FOX_PRO);
                    } else if (serverType.equals("mssql")) {
                      setServerType(ServerType.MS_SQL);
                    } else if (serverType.equals("oracle")) {
                      setServerType(ServerType.ORACLE);
                    } else if (serverType.equals("mysql")) {
                      setServerType(ServerType.MY_SQL);
                    } else {
                      setServerType(ServerType.INVALID);
                    }
                  } else if ("databasename".equalsIgnoreCase(dbNode.getNodeName())) {
                    setDatabaseName(dbNode.getTextContent().trim());
                  } else if ("tables".equalsIgnoreCase(dbNode.getNodeName())) {// Container
                    // Collects only Table elements, trimmed and in document order. An empty Tables
                    // element gives an empty array rather than null, and isValid rejects both.
                    ArrayList<String> tables = new ArrayList<String>();
                    NodeList tableNodes = dbNode.getChildNodes();
                    if (tableNodes != null) {
                      for (int k = 0; k < tableNodes.getLength(); k++) {
                        if (tableNodes.item(k).getNodeType() == Node.ELEMENT_NODE) {
                          Node tableNode = tableNodes.item(k);
                          if ("table".equalsIgnoreCase(tableNode.getNodeName())) {
                            tables.add(tableNode.getTextContent().trim());
                          }
                        }
                      }
                    }
                    setTablesFromList(tables);
                  } else if ("connector".equalsIgnoreCase(dbNode.getNodeName())) {// Connector
                    NodeList connectorNodes = dbNode.getChildNodes();
                    if (connectorNodes != null) {
                      for (int k = 0; k < connectorNodes.getLength(); k++) {
                        if (connectorNodes.item(k).getNodeType() == Node.ELEMENT_NODE) {
                          Node connectorProperty = connectorNodes.item(k);
                          // Get Id and Credentials
                          if ("connectorid".equalsIgnoreCase(connectorProperty.getNodeName())) {
                            try {
                              // Parsed from untrimmed text, so " 5" and "abc" both throw and the
                              // id becomes 0.
                              setConnectorId(Integer.parseInt(connectorProperty.getTextContent()));
                            } catch (Exception ex) {
                              setConnectorId(0);
                            }
                          } else if ("username".equalsIgnoreCase(connectorProperty.getNodeName())) {
                            // Username and password keep their text untrimmed.
                            setUsername(connectorProperty.getTextContent());
                          } else if ("password".equalsIgnoreCase(connectorProperty.getNodeName())) {
                            setPassword(connectorProperty.getTextContent());
                          }
                          // Every element in Connector, including ConnectorId, Username and
                          // Password, is also copied into the caller's map under its name as
                          // written, so toXml can emit it again (ConnectorId from its field).
                          connectorProperties.put(connectorProperty.getNodeName(), connectorProperty.getTextContent());
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Each setter above marked the request dirty, so the flag is cleared only after the whole
      // document is applied. No event is fired for this, and isValid then computes and caches
      // valid.
      dirty = false;
      return this.isValid();
    } catch (Exception e) {
      // Any failure, including a version mismatch or an empty element read through getFirstChild,
      // ends here. Connector entries already put into the caller's map remain there.
      logger.error("Invalid request file content.");
      logger.debug("DbSearchRequest.readXml() failed.", e);
      return false;
    }
  }

  /**
   * Resets the content of search request (does nothing else)
   */
  public void reset() {
    // Writes fields directly, so no listener is notified and dirty ends false. Version,
    // connectorId and the listener list are left as they are.
    booleanPhrase = null;
    caseSensitive = false;
    wholeWordsOnly = false;
    // Starts as an empty string rather than null, since getNote has no null fallback.
    note = "";
    fileDataSource = false;
    connectionString = null;
    username = null;
    password = null;
    provider = DbProvider.INVALID;
    serverType = ServerType.INVALID;
    databaseName = null;
    tables = null;
    dirty = false;
    valid = false;
    enabled = false;
  }

  /**
   * Saves this search request contents into the file
   * 
   * @param fileName
   * @throws SearchRequestException when fails to save the file
   */
  public void saveToFile(String fileName, Hashtable<String, String> connectorProperties) throws SearchRequestException {
    try {
      String xmlString = toXml(connectorProperties);
      // toXml escapes the values; connector property names are written as they are. The file is
      // UTF-8, the encoding its XML declaration implies.
      try (FileWriter fileWriter = new FileWriter(fileName, StandardCharsets.UTF_8, false)) {
        fileWriter.write(xmlString);
      }
    } catch (IOException e) {
      logger.error("Error saving search request in file.");
      logger.debug("DbSearchRequest.saveToFile() failed.", e);
      throw new SearchRequestException("Error saving search request in file");
    }
    // Reached only when the write succeeded. It clears dirty and notifies listeners. On failure
    // the IOException is logged and rethrown as SearchRequestException, and dirty keeps its value.
    setDirty(false);
  }

  @Override
  public String toString() {
    // Leaves out version, note, credentials and connector data. Provider and server type are shown
    // as labels such as Odbc or "Invalid Provider", and tables as a comma-separated list.
    StringBuilder sb = new StringBuilder();
    sb.append("\tBooleanPhrase    : ").append(getBooleanPhrase()).append("\r\n");
    sb.append("\tCaseSensitive   : ").append(isCaseSensitive()).append("\r\n");
    sb.append("\tWholeWordsOnly   : ").append(isWholeWordsOnly()).append("\r\n");
    sb.append("\tConnectionString : ").append(getConnectionString()).append("\r\n");
    sb.append("\tFileDataSource   : ").append(isFileDataSource()).append("\r\n");
    sb.append("\tProvider         : ").append(providerLabel(getProvider())).append("\r\n");
    sb.append("\tServerType       : ").append(serverTypeLabel(getServerType())).append("\r\n");
    sb.append("\tDatabaseName     : ").append(getDatabaseName()).append("\r\n");
    sb.append("\tTables           : ").append(joinTables(getTables())).append("\r\n");
    return sb.toString();
  }

  // ===Helpers=====================================================================================|
  private void checkVersion(String version) throws SearchRequestException {
    // Requires an exact, case-sensitive match: with getVersion() "1.0", a document version of
    // "1.00" throws.
    if (!getVersion().equals(version)) {
      throw new SearchRequestException("Incompatible versions");
    }
  }

  /**
   * Escapes the XML markup characters of a value written as element text; null gives "null".
   */
  private String escapeXml(String value) {
    // For example, "A & B <x>" becomes "A &amp; B &lt;x&gt;". The ampersand is replaced first so
    // that the entities added afterwards are not escaped again.
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Used only by toString. Its fallback text "Invalid Provider" differs from the "Invalid" that
   * toXml writes.
   */
  private String providerLabel(DbProvider providerObject) {
    if (DbProvider.ODBC.id == providerObject.id) {
      return "Odbc";
    } else if (DbProvider.JDBC.id == providerObject.id) {
      return "Jdbc";
    } else {
      return "Invalid Provider";
    }
  }

  private String serverTypeLabel(ServerType serverTypeObject) {
    if (ServerType.MS_ACCESS.id == serverTypeObject.id) {
      return "MsAccess";
    } else if (ServerType.MS_EXCEL.id == serverTypeObject.id) {
      return "MsExcel";
    } else if (ServerType.MS_FOX_PRO.id == serverTypeObject.id) {
      return "MsFoxPro";
    } else if (ServerType.MS_SQL.id == serverTypeObject.id) {
      return "MsSql";
    } else if (ServerType.ORACLE.id == serverTypeObject.id) {
      return "Oracle";
    } else if (ServerType.MY_SQL.id == serverTypeObject.id) {
      return "MySql";
    } else {
      return "Invalid ServerType";
    }
  }

  /**
   * Joins with ", " and adds no trailing separator: {"A","B","C"} gives "A, B, C", and an empty
   * array gives "".
   */
  private String joinTables(String[] tables) {
    StringBuilder sb = new StringBuilder();
    // Stops before the last element, which is appended separately below.
    for (int i = 0; i < tables.length - 1; i++) {
      sb.append(tables[i]).append(", ");
    }
    if (tables.length > 0) {
      sb.append(tables[tables.length - 1]);
    }
    return sb.toString();
  }

  // ===Properties==================================================================================
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public boolean isDirty() {
    return dirty;
  }

  /**
   * Sets the dirty flag and fires a change event to all registered listeners
   **/
  public void setDirty(boolean value) {
    // Fires even when the value does not change, so each setter call produces exactly one event.
    dirty = value;
    fireChange(new RequestEvent(this, this));
  }

  /**
   * Indicates whether current search request is properly configured.
   * 
   * @return true when all of the required settings specified; false otherwise
   */
  public boolean isValid() {
    // A dirty request drops the cached answer and re-runs the checks. A clean request that already
    // passed returns at once. Otherwise the checks run in order and the first failure returns
    // false.
    if (dirty) {
      valid = false;
    } else if (valid) {
      return true;
    }
    // getBooleanPhrase never returns null. A phrase of spaces trims to empty and fails.
    if ("".equals(getBooleanPhrase().trim())) {
      return false;
    }
    if (DbProvider.INVALID.id == provider.id) {
      return false;
    }
    if (ServerType.INVALID.id == serverType.id) {
      return false;
    }
    // Not trimmed, so only a null or empty connection string fails here.
    if ("".equals(getConnectionString())) {
      return false;
    }
    // Whether a database name is needed comes from the server type's databaseNameRequired flag.
    if (serverType.databaseNameRequired && (databaseName == null || databaseName.length() <= 0)) {
      return false;
    }
    // For example, phrase "x", ODBC, MS_SQL, connection "dsn" and tables {"t"} reach this point
    // and pass, provided a database name is set when MS_SQL requires one. Only this path caches
    // true.
    if (tables != null && tables.length > 0) {
      valid = true;
      return true;
    }
    return false;
  }

  public String getBooleanPhrase() {
    // Null reads as "". The same fallback is used by the connection string, password, username and
    // database name getters.
    if (booleanPhrase == null)
      return "";
    return booleanPhrase;
  }

  public void setBooleanPhrase(String booleanPhrase) {
    this.booleanPhrase = booleanPhrase;
    setDirty(true);
  }

  public boolean isWholeWordsOnly() {
    return wholeWordsOnly;
  }

  public void setWholeWordsOnly(boolean value) {
    this.wholeWordsOnly = value;
    setDirty(true);
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
    setDirty(true);
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
    setDirty(true);
  }

  public boolean isFileDataSource() {
    return fileDataSource;
  }

  public void setFileDataSource(boolean fileDataSource) {
    this.fileDataSource = fileDataSource;
    setDirty(true);
  }

  public DbProvider getProvider() {
    return provider;
  }

  public void setProvider(DbProvider provider) {
    this.provider = provider;
    setDirty(true);
  }

  public String getConnectionString() {
    if (connectionString == null)
      return "";
    return connectionString;
  }

  public void setConnectionString(String connectionString) {
    this.connectionString = connectionString;
    setDirty(true);
  }

  public String getPassword() {
    if (password == null)
      return "";
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
    setDirty(true);
  }

  public String getUsername() {
    if (username == null)
      return "";
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
    setDirty(true);
  }

  public String getDatabaseName() {
    if (databaseName == null)
      return "";
    return databaseName;
  }

  public void setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
    setDirty(true);
  }

  public ServerType getServerType() {
    return serverType;
  }

  public void setServerType(ServerType serverType) {
    this.serverType = serverType;
    setDirty(true);
  }

  /**
   * Returns the stored array itself, not a copy, so changes to its entries affect this request
   * without marking it dirty.
   */
  public String[] getTables() {
    if (tables == null) {
      return noTables;
    }
    return tables;
  }

  public void setTables(String[] tables) {
    this.tables = tables;
    setDirty(true);
  }

  /**
   * Copies the list into a new array, so later changes to the list do not reach this request. An
   * empty list gives an empty array.
   */
  public void setTablesFromList(ArrayList<String> listTables) {
    int count = listTables.size();
    String[] arrTables = new String[count];
    for (int i = 0; i < count; i++) {
      arrTables[i] = listTables.get(i);
    }
    tables = arrTables;
    setDirty(true);
  }

  public int getConnectorId() {
    return connectorId;
  }

  public void setConnectorId(int connectorId) {
    // Does not call setDirty, so changing the id fires no event and leaves the cached validity as
    // it is.
    this.connectorId = connectorId;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    // Like setConnectorId, it changes the field without notifying listeners. Only clone and reset
    // touch it elsewhere.
    this.enabled = enabled;
  }
}
