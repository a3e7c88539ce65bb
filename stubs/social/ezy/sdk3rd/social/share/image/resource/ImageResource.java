/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.share.image.resource;

/** The thumbnail of a share: a drawable resource or an image URL. */
public abstract class ImageResource {
}
