/*
 * Stand-in for early Processing's BImage: a Processing 4 image with ARGB pixels (0xAARRGGBB,
 * all 0 at first), so that the renderer textures with its alpha.
 */
import processing.core.PImage;

public class BImage extends PImage {

  public BImage(int w, int h) {
    super(w, h, ARGB);
  }
}
