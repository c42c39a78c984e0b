/*
 * Pages through the camera's Browse action, turning each DIDL-Lite page into Items, then sorts
 * them by date and passes them to MobileLink one by one. doBrowse drives the loop and parse fills
 * the shared list, so the list's size is also the StartingIndex of the next page.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink;

import com.galbelio.samsungcameramanager.util.Trace;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the camera's files through its browse action (a ContentDirectory Browse: the children of
 * the root, page by page, each page a DIDL-Lite document) and hands them to MobileLink newest
 * first, the first being the last shot.
 */
class BrowseManager {
	/**
	 * At most this many entries are asked for per page; with 120 matches the pages start at 0, 50
	 * and 100.
	 */
	private static final int PAGE = 50;
	/**
	 * Markers looked for in a res element's protocolInfo to tell the thumbnail and the screen-size
	 * copy from the original.
	 */
	private static final String THUMBNAIL = "JPEG_TN";
	private static final String SCREEN = "JPEG_SM";

	private final Action mBrowse;

	BrowseManager(Action browse) {
		mBrowse = browse;
	}

	/** Runs on a worker thread; on a failed page the files read so far are listed. */
	void doBrowse() {
		List<Item> items = new ArrayList<Item>();
		// Unknown until the first reply, so the first page is always requested; after that
		// TotalMatches from the last reply bounds the loop.
		int total = Integer.MAX_VALUE;
		while (items.size() < total) {
			mBrowse.setArgumentValue("ObjectID", "0");
			mBrowse.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
			mBrowse.setArgumentValue("Filter", "*");
			mBrowse.setArgumentValue("StartingIndex", items.size());
			mBrowse.setArgumentValue("RequestedCount", PAGE);
			mBrowse.setArgumentValue("SortCriteria", "");
			if (!mBrowse.postControlAction()) {
				Trace.e(Trace.Tag.ML, "browse failed: " + mBrowse.getControlStatus().getCode());
				break;
			}
			int before = items.size();
			try {
				parse(mBrowse.getArgumentValue("Result"), items);
			} catch (ParserException e) {
				Trace.e(Trace.Tag.ML, "browse result: " + e);
				break;
			}
			total = mBrowse.getArgumentIntegerValue("TotalMatches");
			// A page that adds no item would ask for the same StartingIndex again, so it ends the
			// loop.
			if (items.size() == before) {
				break;
			}
		}
		// Dates compare as strings with b before a: "2015-03-02" comes before "2015-02-28", and an
		// item with no date ("") goes last.
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return b.getDate().compareTo(a.getDate());
			}
		});
		for (Item item : items) {
			MobileLink.addItemCollection(item);
		}
	}

	private static void parse(String didl, List<Item> items) throws ParserException {
		Node root = UPnP.getXMLParser().parse(didl);
		for (int i = 0; i < root.getNNodes(); i++) {
			Node node = root.getNode(i);
			if (!"item".equals(localName(node))) {
				continue;
			}
			Item item = new Item();
			for (int j = 0; j < node.getNNodes(); j++) {
				Node child = node.getNode(j);
				String name = localName(child);
				if (name.equals("title")) {
					item.setTitle(child.getValue());
				} else if (name.equals("date")) {
					item.setDate(child.getValue());
				} else if (name.equals("res")) {
					String info = child.getAttributeValue("protocolInfo");
					if (info.contains(THUMBNAIL)) {
						item.setThumbRes(child.getValue());
					} else if (info.contains(SCREEN)) {
						item.setScreenRes(child.getValue());
					} else if (item.getRes().isEmpty()) {
						item.setRes(child.getValue());
						item.setSize(child.getAttributeValue("size"));
					}
				}
			}
			items.add(item);
		}
	}

	/**
	 * Drops any namespace prefix: "dc:title" gives "title"; with no colon, indexOf gives -1 and
	 * the whole name is kept.
	 */
	private static String localName(Node node) {
		String name = node.getName();
		return name.substring(name.indexOf(':') + 1);
	}
}
