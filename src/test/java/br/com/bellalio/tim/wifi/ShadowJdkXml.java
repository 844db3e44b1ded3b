/*
 * Robolectric shadow that makes Xml.newXMLReader return a JDK SAX reader. Namespace awareness
 * fills in local names, which WisprXmlHandler prefers over qualified names.
 */
package br.com.bellalio.tim.wifi;

import android.util.Xml;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.XMLReader;

/**
 * Host stand-in: Robolectric has no native Expat behind android.util.Xml.parse, so the JDK's SAX
 * parser reads the XML under tests and the start.
 */
@Implements(Xml.class)
public class ShadowJdkXml {

	@Implementation
	protected static XMLReader newXMLReader() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		return factory.newSAXParser().getXMLReader();
	}
}
