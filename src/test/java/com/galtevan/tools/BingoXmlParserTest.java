/*
 * Drives BingoXmlParser through Android's pull parser under Robolectric and checks the tree it
 * builds: the root tag, its direct children, text and attribute lookups, and the printed dump.
 * Each test goes through parse, which sets the parser's input before calling parseXml.
 */
package com.galtevan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BingoXmlParserTest {

	/**
	 * The root has a version attribute and three direct children: name, a level holding two birds
	 * and an egg, and a second level with text and a boss attribute.
	 */
	private static final String XML = "<config version=\"2\">\n"
			+ "  <name>birds</name>\n"
			+ "  <level id=\"1\">\n    <bird type=\"red\"/>\n    <egg/>\n    <bird type=\"blue\">fast</bird>\n  </level>\n"
			+ "  <level id=\"2\" boss=\"yes\">last</level>\n"
			+ "</config>\n";

	private static BingoXmlParser parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		BingoXmlParser bingo = new BingoXmlParser("levels.xml");
		bingo.parseXml(parser);
		return bingo;
	}

	@Test
	public void parsesRootChildrenTextAndAttributes() throws Exception {
		BingoXmlParser bingo = parse(XML);

		assertEquals("config", bingo.getRootTag().tagName);
		assertEquals("2", bingo.getRootTag().getTagAttribute("version"));
		BingoXmlParser.BingoXmlTag[] tags = bingo.getAllTags();
		// Only the root's direct children count, so the nested birds and egg are not among these
		// three.
		assertEquals(3, tags.length);
		assertEquals("birds", bingo.getTextByName("name"));
		// There are two level tags, and the expected value is the text of the second one.
		assertEquals("last", bingo.getTextByName("level"));
		// bird appears only inside a level, never directly under the root, and this lookup is
		// expected to give an empty string, not null.
		assertEquals("", bingo.getTextByName("bird"));

		List<BingoXmlParser.BingoXmlTag> birds = tags[1].findTagsByName("bird");
		assertEquals(2, birds.size());
		assertEquals("red", birds.get(0).getTagAttribute("type"));
		assertEquals("fast", birds.get(1).text);
		assertNull(birds.get(0).subTagArray);
		assertEquals(0, tags[2].findTagsByName("bird").size());
		assertEquals("yes", tags[2].getTagAttribute("boss"));
		// A missing attribute is expected to come back as an empty string, not null.
		assertEquals("", tags[2].getTagAttribute("none"));
	}

	@Test
	public void printsDocument() throws Exception {
		BingoXmlParser bingo = parse("<config><name>birds</name></config>");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			bingo.toPrintStr();
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("Document name: levels.xml"));
		assertTrue(text.contains("Document tag length: 1"));
		assertTrue(text.contains("TAG 0 : "));
	}
}
