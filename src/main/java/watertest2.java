/**
 * Particles and water
 */
public class watertest2 extends BApplet{
  
  
  // overall grid sampling (dimensions and density)
  float ns = 0.125f, zs = 4.75f;
  /**
   * Half-extents of the grid: rows run y = -dd..dd (11 rows) and each row draws columns x =
   * -ww..ww-1 (24 columns), one unit apart.
   */
  int ww = 12, dd = 5;
  
  int imgScale = 20, imgW = ww * imgScale, imgH = dd * imgScale;
  /**
   * Texture step per grid cell, e.g. du = 240 / 25 = 9.6 and dv = 100 / 11 ≈ 9.09 pixels.
   */
  float du = (float) imgW / (2 * ww + 1), dv = (float) imgH / (2 * dd + 1);
  float yoff, zoff;
  
  float[] surfaceZ;
  
  BImage noiseImg;
  
  float spray_threshold = 0.78f;
  
  ParticleSystem spray;
  
  void setup() {
    size(512, 256);
    
    // Each row stores two heights per column (its own and the next row's), written by the first
    // pass and read back in the same order by the textured pass.
    surfaceZ = new float[(ww*2+1)*(dd*2+1)*2];
    noiseImg = new BImage(imgW, imgH);
    
    textureMode(1);

    g.lightKind[2] = 2;
    g.lightX[2] = 0.5f*width;
    g.lightY[2] = 10;
    g.lightZ[2] = height;
    g.lightR[2] = g.lightG[2] = g.lightB[2] = 1;   
    
    spray = new ParticleSystem(40);
    
    sphereDetail(5);
  }
  
  void loop() 
  {
    // Noise falloff grows with mouseY, from 0.45 at the top to 0.625 at the bottom.
    float ySamplingDens = 0.45f + mouseY * (0.175f / height);
   
    noiseDetail(6, ySamplingDens);
    
    // set up
    background(20, 40, 50);
    noStroke();
    translate(0.5f*width, 0.6f*height, 0);
    rotateX(0.9666439f);
    float ry = (0.5f*width-mouseX)*0.0005f;
    rotateY(ry);
    scale(28);
    float xoff = 0.01f * mouseX;
    
    
    noLights(); // poor man's lighting
    
    // variables to get and set surface data
    int i=0;
    float yy = yoff;
    
    for (int y = -dd; y <= dd; y++, yy+=ns) {
      float xx = xoff;
      beginShape(65); 
      for (int x = -ww; x < ww; x++, xx+=ns) {
        
        float n0 = noise(xx, yy, zoff);
        float n1 = noise(xx, yy + ns, zoff);
        float z = n0 * zs;
        float z1 = n1 * zs;
        
        // Noise above the threshold spawns a spray particle at that vertex and paints it
        // translucent white.
        if(n0 > spray_threshold){
          spray.add(x, y, z);
          fill(255, 150);
        } else {
          // Deeper water is darker and more transparent, e.g. n0 = 0.5 gives alpha 10^1.85 ≈ 71.
          fill(0, n0 * 160, n0 * 255, pow(10, 0.85f + n0 * 2)); 
        }
        vertex(x, y, z);
        
        if(n1 > spray_threshold){
          spray.add(x, y+1, z1);
          fill(255, 150);
        } else {
          fill(0, n1 * 160, n1 * 255, pow(10, 0.85f + n1 * 2)); 
        }
        vertex(x, y+1, z1);
        
        surfaceZ[i++] = z;
        surfaceZ[i++] = z1;
        
      }
      endShape();
  }
    
    
    fill(255);
    lights(); // restore lighting
    
    
    // This changes noiseDetail, so it must run after the height pass; the next frame resets the
    // detail at the top of loop.
    updateTexture();
    
    // render texture
    translate(0, 0, 0.01f);
    // Both the noise row offset and the height index restart so that vertices line up with the
    // surface just drawn.
    yy = yoff;
    float v = 0;
    i = 0;
    for (int y = -dd; y <= dd; y++, yy+=ns, v+=dv) {
      float xx = xoff;
      float u = 0;
      beginShape(65);
      texture(noiseImg);
      for (int x = -ww; x < ww; x++, xx+=ns, u+=du) {
        // get pre-computed surface height
        float z0 = surfaceZ[i++];
        float z1 = surfaceZ[i++];
        vertex(x, y, z0, u, v);
        vertex(x, y+1, z1, u, v+dv);
      }
      endShape();
    }
    
    zoff += 0.03f;
    yoff -= 0.06f;
    
    
    
    noLights();
    fill(255, 50);  // transparent

    spray.update();
    
  }
  
  
  void updateTexture() {
    
    noiseDetail(4, 0.5f);
    
    int p=0;
    float yy = yoff;
    float zz = yoff*2;
    float d = 0.05f + 0.0002f * mouseY;
    float x1 = -mouseX * 0.05f;
    for (int y = 0; y < imgH; y++, yy+=d) {
      float xx = x1;
      // Brightness scales with row index (up to 198 at y = 99), so lower rows glow more.
      int light = (y << 1);
      for (int x = 0; x < imgW; x++, xx-=d) {
        int c = (int)(light*cloudfilter(noise(xx, yy, zz)));
        // c fills the alpha byte and the lowest byte, while c<<7 masked to the green byte gives
        // about c/2, e.g. c = 100 gives green 50.
        noiseImg.pixels[p++] = (c<<24) | ((c << 7) & 0xff00) | c; // (yellowish) emissive light
      }
    }
  }
  
  float cloudfilter(float x) {
    float threshold = 0.4f;
    float mag = 200f;
    // Values at or below 0.4 give 0, and x = 0.5 gives 1 - 0.97^20 ≈ 0.46.
    return 1 - pow(0.97f, max(x - threshold, 0)*mag);
  }

  
  class ParticleSystem {
    
    int nParticles;
    int currParticleID;
    Particle[] particles;
    
    void add(int x, int y, float z){
      // Only rows with y < 3 spawn spray.
      if(y < dd - 2){
        // Ring buffer: once all 40 slots are used, new spray overwrites the oldest particle.
        particles[currParticleID++].reset(x, y, z);
        currParticleID %= nParticles;
      }
    }
    
    void update(){
      for(int i = 0; i < nParticles; i++){
        particles[i].update();
      }
    }
    
    ParticleSystem(int _nParticles){
     nParticles = _nParticles;
     particles = new Particle[nParticles];
     for(int i = 0; i < nParticles; i++){
       particles[i] = new Particle();
     }
    }
    
    
     class Particle {

      float x, y, z, r;
      float xspeed, yspeed, zspeed;
      float grav;
      
      boolean active = false;
      
      void reset(float _x, float _y, float _z){
        x = _x; 
        y = _y;
        z = _z;
        
        xspeed = random(-0.5f, 0.5f);
        yspeed = random(-.3f, .3f); 
        zspeed = random(1.5f);
        
        r = random(0.02f, 0.1f);
        
        grav = -.66f;
        active = true;
      }
      
      void update(){
        if (active){   
         
          x += xspeed;
          y += yspeed;
          // The upward push decays by 0.65 each frame against a constant pull of 0.66, e.g. zspeed
          // 1 moves z by +0.34, then -0.01, then -0.24.
          z += grav + zspeed;
          
          zspeed *= 0.65f;
          
          push();       
          translate(x,y,z);
          sphere(r);  
          pop();
          // The particle is still drawn on the frame it drops below the surface and is deactivated
          // afterwards.
          if (z< 0) active=false;
        }
      }   
    }
  }
  
  
  
  
}
