/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.share.image.resource;

/** An image to be fetched from a URL when sent. */
public class UrlResource extends ImageResource {
    public final String url;

    public UrlResource(String url) {
        this.url = url;
    }
}
