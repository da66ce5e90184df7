import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;
import processing.event.MouseEvent;

/** The jobs of watertest2, with the sketch run by the BApplet stand-in in a P3D window. */
public class WatertestTest {

  /**
   * Both tests share one running sketch, so a spray_threshold set by one test carries into the
   * other.
   */
  static watertest2 sketch = new watertest2();

  @BeforeClass
  public static void start() {
    PApplet.runSketch(new String[] {"watertest2"}, sketch.p);
  }

  /** Waits until the sketch has drawn n more frames. */
  static void frames(int n) throws InterruptedException {
    // Polls every 10 ms; the test timeouts end the wait if the sketch stops drawing.
    for (int end = sketch.p.frameCount + n; sketch.p.frameCount < end; ) Thread.sleep(10);
  }

  @Test(timeout = 60000)
  public void rollingWaterWithGlowFollowsTheMouse() throws Exception {
    // Mouse Y under 73 keeps the noise falloff under 0.5, so the noise and the heights stay in range.
    sketch.p.postEvent(new MouseEvent(null, 0, MouseEvent.MOVE, 0, 400, 50, 0, 0));
    frames(3);
    assertEquals(512, sketch.p.width);
    assertEquals(256, sketch.p.height);
    // The mouse position reaches the sketch only through draw, hence the frames waited above.
    assertEquals(400, sketch.mouseX);
    assertEquals(50, sketch.mouseY);

    float zoff = sketch.zoff, yoff = sketch.yoff;
    frames(2);
    // Each frame raises zoff and lowers yoff.
    assertTrue(sketch.zoff > zoff && sketch.yoff < yoff);

    // The bounds start inverted so one pass finds the real range; high > low rules out a flat
    // surface.
    float low = sketch.zs, high = 0;
    for (int i = 0; i < 2 * 2 * sketch.ww * (2 * sketch.dd + 1); i++) {
      low = Math.min(low, sketch.surfaceZ[i]);
      high = Math.max(high, sketch.surfaceZ[i]);
    }
    assertTrue(low >= 0 && high <= sketch.zs && high > low);

    int[] pixels = sketch.noiseImg.pixels;
    boolean lit = false;
    for (int i = 0; i < pixels.length; i++) {
      // The first row of the noise image, imgW pixels, stays fully transparent black.
      if (i < sketch.imgW) assertEquals(0, pixels[i]);
      // Each pixel's alpha byte equals its lowest colour byte.
      assertEquals(pixels[i] >>> 24, pixels[i] & 0xff);
      lit |= pixels[i] != 0;
    }
    assertTrue(lit);
  }

  @Test(timeout = 60000)
  public void crestsThrowSprayThatFallsAndStops() throws Exception {
    // With a threshold of 0, every crest throws spray, so two frames fill every slot.
    sketch.spray_threshold = 0;
    frames(2);
    for (watertest2.ParticleSystem.Particle particle : sketch.spray.particles) {
      assertTrue(particle.active);
    }
    // A threshold of 2 stops new spray; 30 frames let every particle fall and go inactive.
    sketch.spray_threshold = 2;
    frames(30);
    for (watertest2.ParticleSystem.Particle particle : sketch.spray.particles) {
      assertFalse(particle.active);
    }
  }
}
