/*
 * Checks two rules of watertest2 directly, without a window: the cloudfilter curve at three
 * inputs, and how the spray ring wraps and skips near rows.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that the jobs of watertest2 rest on; they need no window. */
public class WatertestRulesTest {

  watertest2 sketch = new watertest2();

  @Test
  public void cloudfilterIsDarkUpToPointFourThenApproachesOne() {
    assertEquals(0, sketch.cloudfilter(0.4f), 0);
    assertEquals(0.456f, sketch.cloudfilter(0.5f), 0.001f);
    assertEquals(1, sketch.cloudfilter(1), 0.03f);
  }

  @Test
  public void sprayRingOverwritesTheOldestAndNearRowsSpawnNothing() {
    watertest2.ParticleSystem spray = sketch.new ParticleSystem(3);
    // Four adds into three slots: the fourth (x=3) wraps to slot 0, leaving the write index at 1.
    for (int x = 0; x < 4; x++) spray.add(x, sketch.dd - 3, 1);
    assertEquals(3, spray.particles[0].x, 0);
    assertEquals(1, spray.particles[1].x, 0);
    assertEquals(1, spray.currParticleID);

    // Row dd-2 counts as near, so nothing is written and the write index stays at 1.
    spray.add(7, sketch.dd - 2, 1);
    assertEquals(1, spray.currParticleID);
    assertEquals(1, spray.particles[1].x, 0);
  }
}
