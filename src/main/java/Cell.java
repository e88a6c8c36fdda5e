/**
 * Holds one grid cell as a centre, size and top-left corner plus four neighbour indices. setBounds
 * fills these, resets every neighbour to -1 and clears free, and contains tests whether a point
 * lies strictly inside.
 */
class Cell {
   int[] neighbors = new int[4];
   float left = 0.0f, top = 0.0f, centerY = 0.0f, centerX = 0.0f;
   boolean free = true;
   float width = -1, height = -1;

   public void setBounds(float cx, float cy, float w, float h) {
      for (int i = 0; i < 4; i++) {
         neighbors[i] = -1;
      }
      centerX = cx; centerY = cy; width = w; height = h;
      left = cx - (w / 2); top = cy - (h / 2);
      free = false;
   }

   public boolean contains(float[] pos) {
      if ((Math.abs(centerX - pos[0]) < (width / 2)) && (Math.abs(centerY - pos[1]) < (height / 2))) {
         return true;
      }
      return false;
   }
}
