/*
 * Stand-in for early Processing's BGraphics: only the light arrays that the sketch sets, with
 * the early defaults; BApplet.lights() hands them on to Processing 4. Kinds: 0 disabled,
 * 1 ambient, 2 diffuse (a point light at that position). Colours are 0..1.
 */
public class BGraphics {

  public int[] lightKind = new int[10];
  public float[] lightX = new float[10], lightY = new float[10], lightZ = new float[10];
  public float[] lightR = new float[10], lightG = new float[10], lightB = new float[10];

  BGraphics() {
    lightKind[0] = 1;
    lightKind[1] = 2;
    lightX[1] = 50;
    lightY[1] = 50;
    lightZ[1] = 86.6f;
    lightR[1] = lightG[1] = lightB[1] = 1;
  }
}
