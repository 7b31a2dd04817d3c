// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// VastParseCallback: hears the parser's steps (wrapper depth given where it applies).
package com.bytedance.vast;

import com.bytedance.vast.exception.FetchException;
import com.bytedance.vast.exception.ParseException;

import org.w3c.dom.Document;

public interface VastParseCallback {
    void enterUri(String uri, int wrapper);

    void enterContent(String content, int wrapper);

    void receiveDoc(Document document);

    void receiveInLine();

    void receiveWrapper();

    void exitWrapper(int wrapper);

    /** A wrapper's ad tag that is not followed (the wrapper limit is reached). */
    void discardUriTag(String tag);

    void receiveParseException(ParseException e);

    void receiveFetchException(FetchException e);
}
