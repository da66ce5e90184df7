/*
 * Stand-in for early Processing's BApplet, the sketch's host: it keeps the early names that the
 * sketch calls and hands each one on to Processing 4's core, a PApplet with the P3D renderer.
 */
import processing.core.PApplet;
import processing.core.PConstants;
import processing.opengl.PGraphicsOpenGL;

public class BApplet {

  public int width = 100, height = 100, mouseX, mouseY;
  public BGraphics g = new BGraphics();
  int textureMode = PConstants.NORMAL, sphereDetail = 30;

  /**
   * Processing 4 takes the size only in settings(), so the sketch's setup() runs there; the
   * calls that need the renderer are made once it exists.
   */
  final PApplet p = new PApplet() {
    public void settings() {
      BApplet.this.setup();
      size(BApplet.this.width, BApplet.this.height, P3D);
    }

    public void setup() {
      textureMode(BApplet.this.textureMode);
      sphereDetail(BApplet.this.sphereDetail);
    }

    public void draw() {
      BApplet.this.mouseX = mouseX;
      BApplet.this.mouseY = mouseY;
      BApplet.this.loop();
    }
  };

  void setup() {}
  void loop() {}

  /** The start: args[0] names the sketch's class, which is created and run in a window. */
  public static void main(String[] args) throws Exception {
    BApplet sketch = (BApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    PApplet.runSketch(args, sketch.p);
  }

  void size(int w, int h) {
    width = w;
    height = h;
  }

  /** 1: texture coordinates in image pixels; 0: normalized. */
  void textureMode(int mode) {
    textureMode = mode == 1 ? PConstants.IMAGE : PConstants.NORMAL;
    if (p.g != null) p.textureMode(textureMode);
  }

  void sphereDetail(int res) {
    sphereDetail = res;
    if (p.g != null) p.sphereDetail(res);
  }

  /** Lights the shapes with the lights held in g, placed where the sketch's frame starts. */
  void lights() {
    p.noLights();
    p.pushMatrix();
    p.setMatrix(((PGraphicsOpenGL) p.g).camera);
    for (int i = 0; i < g.lightKind.length; i++) {
      float r = g.lightR[i] * 255, gr = g.lightG[i] * 255, b = g.lightB[i] * 255;
      if (g.lightKind[i] == 1) p.ambientLight(r, gr, b);
      if (g.lightKind[i] == 2) p.pointLight(r, gr, b, g.lightX[i], g.lightY[i], g.lightZ[i]);
    }
    p.popMatrix();
  }

  /** Early shape kinds, in Processing 4's numbers. */
  void beginShape(int kind) {
    p.beginShape(switch (kind) {
      case 16 -> PConstants.POINTS;
      case 32 -> PConstants.LINES;
      case 64 -> PConstants.TRIANGLES;
      case 65 -> PConstants.TRIANGLE_STRIP;
      case 128 -> PConstants.QUADS;
      case 129 -> PConstants.QUAD_STRIP;
      default -> PConstants.POLYGON;
    });
  }

  /** The sketch writes the image's pixels directly, so the renderer is told they changed. */
  void texture(BImage image) {
    image.updatePixels();
    p.texture(image);
  }

  /** push() and pop() save and restore the matrix only. */
  void push() { p.pushMatrix(); }
  void pop() { p.popMatrix(); }

  void noLights() { p.noLights(); }
  void noiseDetail(int octaves, float falloff) { p.noiseDetail(octaves, falloff); }
  float noise(float x, float y, float z) { return p.noise(x, y, z); }
  float random(float high) { return p.random(high); }
  float random(float low, float high) { return p.random(low, high); }
  float pow(float a, float b) { return PApplet.pow(a, b); }
  float max(float a, float b) { return PApplet.max(a, b); }
  void background(float r, float g, float b) { p.background(r, g, b); }
  void noStroke() { p.noStroke(); }
  void fill(float gray) { p.fill(gray); }
  void fill(float gray, float alpha) { p.fill(gray, alpha); }
  void fill(float r, float g, float b, float a) { p.fill(r, g, b, a); }
  void translate(float x, float y, float z) { p.translate(x, y, z); }
  void rotateX(float angle) { p.rotateX(angle); }
  void rotateY(float angle) { p.rotateY(angle); }
  void scale(float s) { p.scale(s); }
  void endShape() { p.endShape(); }
  void vertex(float x, float y, float z) { p.vertex(x, y, z); }
  void vertex(float x, float y, float z, float u, float v) { p.vertex(x, y, z, u, v); }
  void sphere(float r) { p.sphere(r); }
}
