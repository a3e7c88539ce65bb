/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.share;

/** A web page to share: its link. */
public class ShareWeb {
    public final String url;

    public ShareWeb(String url) {
        this.url = url;
    }
}
