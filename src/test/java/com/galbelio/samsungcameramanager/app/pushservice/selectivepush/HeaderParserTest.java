/*
 * Feeds HeaderParser raw request heads and checks the result code each gets: 1 for a file head
 * with both a usable length and a name, 3 for a GET, and 2 for a head missing either. It also
 * checks how single header values are looked up.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules by which the data port tells a file, a command and a bye apart. */
public class HeaderParserTest {

	@Test
	public void fileHeadGivesLengthAndNameFromEachForm() {
		// A space before the colon is accepted. The name comes from the quoted filename in
		// Content-Disposition.
		HeaderParser disposition = new HeaderParser("POST /sp/file HTTP/1.1\r\nContent-Length : 1234\r\n"
				+ "Content-Disposition: attachment; filename=\"SAM_0001.JPG\"");
		assertEquals(1, disposition.getHeaderParsed());
		assertEquals("1234", disposition.getContentLength());
		assertEquals("SAM_0001.JPG", disposition.getFileName());

		// Lines split by bare \n are accepted, the header name is matched regardless of case, and
		// a File-Name header supplies the name.
		HeaderParser named = new HeaderParser("POST /sp/file HTTP/1.1\ncontent-length: 5\nFile-Name: SAM_0002.MP4");
		assertEquals(1, named.getHeaderParsed());
		assertEquals("SAM_0002.MP4", named.getFileName());

		// With no name header, the name is taken from the last segment of the request path.
		HeaderParser uri = new HeaderParser("PUT /DCIM/100PHOTO/SAM_0003.SRW HTTP/1.1\r\nContent-Length: 7");
		assertEquals(1, uri.getHeaderParsed());
		assertEquals("SAM_0003.SRW", uri.getFileName());
	}

	@Test
	public void getIsACommand() {
		assertEquals(3, new HeaderParser("GET /sp/control HTTP/1.1\r\nHost: 127.0.0.1").getHeaderParsed());
	}

	@Test
	public void headWithoutUsableLengthOrNameIsUnusable() {
		HeaderParser noName = new HeaderParser("POST /sp/file HTTP/1.1\r\nContent-Length: 10");
		// When the name is missing, the length is not reported either and comes back null.
		assertEquals(2, noName.getHeaderParsed());
		assertNull(noName.getContentLength());
		// A non-numeric length and a negative length both make the head unusable.
		assertEquals(2, new HeaderParser("POST /sp/file HTTP/1.1\r\nContent-Length: ten\r\nFile-Name: a.JPG").getHeaderParsed());
		assertEquals(2, new HeaderParser("POST /sp/file HTTP/1.1\r\nContent-Length: -1\r\nFile-Name: a.JPG").getHeaderParsed());
	}

	@Test
	public void specificValueIsEmptyWhenAbsent() {
		HeaderParser bye = new HeaderParser("HEAD /sp/control HTTP/1.1\r\nRequest : ByeBye_Stand");
		// Keys are matched regardless of case, so "request" finds "Request :". A missing key
		// yields "" rather than null.
		assertEquals("ByeBye_Stand", bye.getSpecificValue("request"));
		assertEquals("", bye.getSpecificValue("Content-Length"));
	}
}
