/*
 * Plain holder for a web view, a content type defaulting to "Text", and lists of page names and
 * page URLs.
 */
package app.drawing;

import cn.galsalor.component.basic.common.EOWebView;

import java.util.List;

public class PageHolder {
	// webview
	public  EOWebView webView              = null;
	public  String    contentType          = "Text";
	public  List<String> pageNames = null;
	public  List<String> pageUrls  = null;
}
