// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// Vast: the parsed ad: title, description, impression/error/viewable urls and creatives
// (those of the wrappers too, marked byWrapper). parseContent reads a document, follows up to
// maxWrappers wrappers and tells the callback each step; true once an InLine ad is read.
package com.bytedance.vast.model;

import com.bytedance.vast.VastParseCallback;
import com.bytedance.vast.exception.FetchException;
import com.bytedance.vast.exception.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xml.sax.InputSource;

public class Vast {
    public String adTitle;
    public String description;
    public List<Creative> creativeList = new ArrayList<>();
    public Set<String> impressionSet = new LinkedHashSet<>();
    public Set<String> errorSet = new LinkedHashSet<>();
    public Set<String> viewableSet = new LinkedHashSet<>();

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();

    public boolean parseContent(String content, int maxWrappers, Map<String, String> headers,
            VastParseCallback callback) throws Exception {
        return parse(content, 0, maxWrappers, headers, callback);
    }

    private boolean parse(String content, int depth, int maxWrappers, Map<String, String> headers,
            VastParseCallback callback) {
        callback.enterContent(content, depth);
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(content)));
        } catch (Exception e) {
            callback.receiveParseException(new ParseException("not a VAST document", e));
            return false;
        }
        callback.receiveDoc(doc);
        Element ad = first(doc.getDocumentElement(), "Ad");
        if (ad == null) {
            return false;
        }
        Element inline = first(ad, "InLine");
        if (inline != null) {
            callback.receiveInLine();
            adTitle = text(first(inline, "AdTitle"));
            description = text(first(inline, "Description"));
            readCommon(inline, false);
            return true;
        }
        Element wrapper = first(ad, "Wrapper");
        if (wrapper == null) {
            return false;
        }
        callback.receiveWrapper();
        readCommon(wrapper, true);
        String tag = text(first(wrapper, "VASTAdTagURI"));
        try {
            if (tag == null || tag.isEmpty()) {
                return false;
            }
            if (depth + 1 > maxWrappers) {
                callback.discardUriTag(tag);
                return false;
            }
            callback.enterUri(tag, depth + 1);
            String next;
            try {
                Request.Builder request = new Request.Builder().url(tag);
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        request.addHeader(h.getKey(), h.getValue());
                    }
                }
                try (Response response = HTTP.newCall(request.build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    next = response.body().string();
                }
            } catch (Exception e) {
                callback.receiveFetchException(new FetchException(tag, e));
                return false;
            }
            return parse(next, depth + 1, maxWrappers, headers, callback);
        } finally {
            callback.exitWrapper(depth + 1);
        }
    }

    private void readCommon(Element ad, boolean byWrapper) {
        for (Element e : children(ad, "Impression")) {
            add(impressionSet, text(e));
        }
        for (Element e : children(ad, "Error")) {
            add(errorSet, text(e));
        }
        Element viewable = first(ad, "ViewableImpression");
        if (viewable != null) {
            for (Element e : children(viewable, "Viewable")) {
                add(viewableSet, text(e));
            }
        }
        Element creatives = first(ad, "Creatives");
        if (creatives == null) {
            return;
        }
        for (Element c : children(creatives, "Creative")) {
            Element linear = first(c, "Linear");
            if (linear == null) {
                continue;
            }
            Creative creative = new Creative();
            creative.byWrapper = byWrapper;
            creative.durationInMs = parseDuration(text(first(linear, "Duration")));
            Element events = first(linear, "TrackingEvents");
            if (events != null) {
                for (Element t : children(events, "Tracking")) {
                    TrackingEvent event = new TrackingEvent();
                    event.name = t.getAttribute("event");
                    event.offset = t.getAttribute("offset");
                    event.url = text(t);
                    creative.trackingEventList.add(event);
                }
            }
            Element clicks = first(linear, "VideoClicks");
            if (clicks != null) {
                VideoClick click = new VideoClick();
                click.clickThrough = text(first(clicks, "ClickThrough"));
                for (Element t : children(clicks, "ClickTracking")) {
                    click.clickTracking.add(text(t));
                }
                creative.clickList.add(click);
            }
            Element files = first(linear, "MediaFiles");
            if (files != null) {
                for (Element f : children(files, "MediaFile")) {
                    MediaFile file = new MediaFile();
                    file.type = f.getAttribute("type");
                    file.url = text(f);
                    file.width = parseInt(f.getAttribute("width"));
                    file.height = parseInt(f.getAttribute("height"));
                    file.bitrate = parseInt(f.getAttribute("bitrate"));
                    creative.mediaFileList.add(file);
                }
            }
            Element icons = first(linear, "Icons");
            if (icons != null) {
                for (Element i : children(icons, "Icon")) {
                    Icon icon = new Icon();
                    icon.program = i.getAttribute("program");
                    icon.staticResource = text(first(i, "StaticResource"));
                    icon.viewTracking = text(first(i, "IconViewTracking"));
                    Element iconClicks = first(i, "IconClicks");
                    if (iconClicks != null) {
                        VideoClick click = new VideoClick();
                        click.clickThrough = text(first(iconClicks, "IconClickThrough"));
                        for (Element t : children(iconClicks, "IconClickTracking")) {
                            click.clickTracking.add(text(t));
                        }
                        icon.clickList.add(click);
                    }
                    creative.iconList.add(icon);
                }
            }
            creativeList.add(creative);
        }
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds; 0 when unreadable. */
    static long parseDuration(String s) {
        if (s == null) {
            return 0;
        }
        try {
            String[] parts = s.trim().split(":");
            if (parts.length != 3) {
                return 0;
            }
            double seconds = Double.parseDouble(parts[2]);
            return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60) * 1000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void add(Set<String> set, String value) {
        if (value != null && !value.isEmpty()) {
            set.add(value);
        }
    }

    private static Element first(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        if (parent == null) {
            return result;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static String text(Element e) {
        if (e == null) {
            return null;
        }
        String s = e.getTextContent();
        return s == null ? null : s.trim();
    }
}
