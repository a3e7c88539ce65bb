/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.share;

import ezy.sdk3rd.social.share.image.resource.ImageResource;

/** What a share carries: text, a web page or an image, with its title, description and thumbnail. */
public class ShareData {
    public String text;
    public ShareWeb web;
    public ImageResource image;
    public String title;
    public String description;
    public ImageResource thumb;
}
