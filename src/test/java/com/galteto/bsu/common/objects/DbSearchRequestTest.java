/*
 * Exercises DbSearchRequest through its setters, listeners, XML output, file saving, loading,
 * cloning, reset and validation. The fullRequest helper builds one valid baseline that most tests
 * start from, changing a single setting to reach each case. XML produced by toXml or saveToFile is
 * parsed back with the standard DOM builder, so round trips go through real text, and
 * TemporaryFolder supplies files that JUnit deletes after each test.
 */
package com.galteto.bsu.common.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.galteto.bsu.common.db.DbProvider;

public class DbSearchRequestTest {
  // ===Variables===================================================================================
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  // ===Helpers=====================================================================================
  private static DbSearchRequest fullRequest() {
    DbSearchRequest r = new DbSearchRequest("1.0");
    r.setBooleanPhrase("cat AND dog");
    r.setCaseSensitive(true);
    r.setWholeWordsOnly(true);
    // The ampersand lets the save test check that the connection string is written escaped as
    // &amp;.
    r.setConnectionString("jdbc:sqlserver://localhost;user=a&b");
    r.setFileDataSource(true);
    r.setProvider(DbProvider.JDBC);
    r.setServerType(ServerType.MS_SQL);
    r.setDatabaseName("shop");
    r.setTables(new String[] { "T1", "T2" });
    r.setConnectorId(7);
    return r;
  }

  /**
   * Connector properties are expected to appear in the XML as Username and Password elements.
   */
  private static Hashtable<String, String> props() {
    Hashtable<String, String> p = new Hashtable<String, String>();
    p.put("Username", "sa");
    p.put("Password", "secret");
    return p;
  }

  private static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  /**
   * Discards the connector properties that loadXml fills, for tests that only check the returned
   * validity.
   */
  private static boolean load(DbSearchRequest r, String xml) throws Exception {
    return r.loadXml(parse(xml), new Hashtable<String, String>());
  }

  // ===Jobs========================================================================================
  @Test
  public void editingFiresChangeEvents() {
    DbSearchRequest r = new DbSearchRequest("1.0");
    List<String> told = new ArrayList<String>();
    // Added from inside the first listener's first call, so the test checks that a listener added
    // during notification is told of that same change.
    DbSearchRequest.RequestListener late = e -> told.add("late");
    DbSearchRequest.RequestListener first = e -> {
      told.add("first");
      assertEquals(r, e.getRequest());
      if (told.size() == 1) {
        r.addListener(late);
      }
    };
    r.addListener(first);
    // Connector id and enabled flag are expected to fire no event and leave the request clean.
    r.setConnectorId(3);
    r.setEnabled(true);
    assertFalse(r.isDirty());
    assertTrue(told.isEmpty());

    r.setBooleanPhrase("x");
    assertTrue(r.isDirty());
    assertEquals(List.of("first", "late"), told);

    r.removeListener(first);
    // With first removed only late is told, giving exactly one more entry.
    r.setNote("n");
    assertEquals(List.of("first", "late", "late"), told);
  }

  @Test
  public void fullRequestIsValid() {
    assertTrue(fullRequest().isValid());
    assertFalse(new DbSearchRequest("1.0").isValid());
  }

  @Test
  public void toXmlWritesFieldsAndConnectorProperties() {
    String xml = fullRequest().toXml(props());
    for (String part : new String[] { "<Version>1.0</Version>", "<BooleanPhrase>cat AND dog</BooleanPhrase>",
        "<CaseSensitive>true</CaseSensitive>", "<ConnectorId>7</ConnectorId>", "<Username>sa</Username>",
        "<Password>secret</Password>", "<Provider>Jdbc</Provider>", "<ServerType>MsSql</ServerType>",
        "<DatabaseName>shop</DatabaseName>", "<Table>T1</Table>\r\n            <Table>T2</Table>" }) {
      assertTrue(part, xml.contains(part));
    }
  }

  @Test
  public void saveToFileEscapesClearsDirtyAndNotifies() throws Exception {
    DbSearchRequest r = fullRequest();
    List<Boolean> told = new ArrayList<Boolean>();
    // Records the dirty flag at the moment of notification, so the expected false shows the flag
    // is cleared before listeners run.
    r.addListener(e -> told.add(e.getRequest().isDirty()));
    File file = folder.newFile("request.xml");
    r.saveToFile(file.getPath(), props());
    String text = Files.readString(file.toPath());
    assertTrue(text.contains("user=a&amp;b"));
    assertFalse(r.isDirty());
    assertEquals(List.of(false), told);

    r.setNote("changed");
    // A directory path cannot be written as a file, so saving fails and the request must stay
    // dirty.
    assertThrows(SearchRequestException.class, () -> r.saveToFile(folder.getRoot().getPath(), props()));
    assertTrue(r.isDirty());
  }

  @Test
  public void loadXmlReadsSavedFile() throws Exception {
    DbSearchRequest saved = fullRequest();
    File file = folder.newFile("request.xml");
    saved.saveToFile(file.getPath(), props());

    DbSearchRequest r = new DbSearchRequest("1.0");
    Hashtable<String, String> read = new Hashtable<String, String>();
    assertTrue(r.loadXml(parse(Files.readString(file.toPath())), read));
    // Comparing the full toXml output checks every written field at once rather than one getter
    // per field.
    assertEquals(saved.toXml(props()), r.toXml(props()));
    assertEquals("sa", r.getUsername());
    assertEquals("secret", r.getPassword());
    // loadXml also copies ConnectorId into the supplied table, as the string "7".
    assertEquals("7", read.get("ConnectorId"));
    assertEquals("sa", read.get("Username"));
    assertFalse(r.isDirty());

    // A phrase with < and & checks that escaping survives a save and reload.
    r.setBooleanPhrase("price < 10 & cat");
    // MS_ACCESS does not require a database name, so clearing it keeps the request loadable as
    // valid.
    r.setServerType(ServerType.MS_ACCESS);
    r.setDatabaseName("");
    r.setConnectorId(8);
    // The table passed to saveToFile supplies the password written, so the reloaded password is
    // empty.
    read.put("Password", "");
    r.saveToFile(file.getPath(), read);
    DbSearchRequest again = new DbSearchRequest("1.0");
    assertTrue(load(again, Files.readString(file.toPath())));
    assertEquals("price < 10 & cat", again.getBooleanPhrase());
    assertEquals("", again.getPassword());
    assertEquals(8, again.getConnectorId());
  }

  @Test
  public void cloneCopiesEverythingWithOwnTables() {
    DbSearchRequest r = fullRequest();
    r.setUsername("sa");
    r.setEnabled(true);
    DbSearchRequest copy = r.clone();
    assertEquals(r.toXml(props()), copy.toXml(props()));
    assertEquals(7, copy.getConnectorId());
    assertEquals("sa", copy.getUsername());
    assertTrue(copy.isEnabled());
    // The clone must own its tables array; writing "X" into the copy leaves the original "T1".
    assertNotSame(r.getTables(), copy.getTables());
    copy.getTables()[0] = "X";
    assertEquals("T1", r.getTables()[0]);
  }

  @Test
  public void resetClearsContentWithoutEvents() {
    DbSearchRequest r = fullRequest();
    List<String> told = new ArrayList<String>();
    r.addListener(e -> told.add("told"));
    r.reset();
    // Reset is expected to keep the connector id, so a fresh request's XML with 0 replaced by 7
    // must match exactly.
    assertEquals(new DbSearchRequest("1.0").toXml(new Hashtable<String, String>()).replace("<ConnectorId>0", "<ConnectorId>7"),
        r.toXml(new Hashtable<String, String>()));
    assertEquals("", r.getNote());
    assertFalse(r.isDirty());
    assertFalse(r.isValid());
    assertTrue(told.isEmpty());
  }

  @Test
  public void toStringShowsLabelsAndJoinedTables() {
    String text = fullRequest().toString();
    assertTrue(text.contains("\tProvider         : Jdbc\r\n"));
    assertTrue(text.contains("\tServerType       : MsSql\r\n"));
    assertTrue(text.contains("\tTables           : T1, T2\r\n"));
    String empty = new DbSearchRequest("1.0").toString();
    assertTrue(empty.contains("Invalid Provider"));
    assertTrue(empty.contains("Invalid ServerType"));
    assertTrue(empty.contains("\tTables           : \r\n"));
  }

  // ===Rules=======================================================================================
  @Test
  public void isValidNeedsEveryRequiredSetting() {
    // Each consumer breaks one rule of a valid request; a phrase of spaces counts as missing.
    List<Consumer<DbSearchRequest>> breaks = List.of(r -> r.setBooleanPhrase("  "),
        r -> r.setProvider(DbProvider.INVALID), r -> r.setServerType(ServerType.INVALID),
        r -> r.setConnectionString(""), r -> r.setDatabaseName(""), r -> r.setTables(new String[] {}));
    for (Consumer<DbSearchRequest> b : breaks) {
      DbSearchRequest r = fullRequest();
      b.accept(r);
      assertFalse(r.isValid());
    }
    DbSearchRequest fileSource = fullRequest();
    // A file source type does not need a database name, so the empty name still passes.
    fileSource.setServerType(ServerType.MS_ACCESS);
    fileSource.setDatabaseName("");
    assertTrue(fileSource.isValid());
  }

  @Test
  public void loadXmlErrorPaths() throws Exception {
    String xml = fullRequest().toXml(props());
    DbSearchRequest r = new DbSearchRequest("1.0");
    // A version differing from the one given to the constructor makes loading report invalid.
    assertFalse(load(r, xml.replace("<Version>1.0<", "<Version>2.0<")));
    // An empty database name with MS_SQL loads but reports invalid.
    assertFalse(load(r, xml.replace("<DatabaseName>shop<", "<DatabaseName><")));

    // Unknown provider and server names load as INVALID rather than throwing.
    assertFalse(load(r, xml.replace(">Jdbc<", ">Foo<").replace(">MsSql<", ">Bar<")));
    assertEquals(DbProvider.INVALID, r.getProvider());
    assertEquals(ServerType.INVALID, r.getServerType());

    // Names match ignoring letter case and surrounding whitespace, so " jDBC " gives JDBC.
    assertTrue(load(r, xml.replace(">Jdbc<", "> jDBC <").replace(">MsSql<", ">\tmsSQL <")));
    assertEquals(DbProvider.JDBC, r.getProvider());
    assertEquals(ServerType.MS_SQL, r.getServerType());

    // A non-numeric connector id falls back to 0 without making the request invalid.
    assertTrue(load(r, xml.replace("<ConnectorId>7<", "<ConnectorId>seven<")));
    assertEquals(0, r.getConnectorId());
  }
}
