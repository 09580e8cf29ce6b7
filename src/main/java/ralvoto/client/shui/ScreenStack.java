/*
 * Holds an array of screens with one current entry and draws that entry. Keys go to the current
 * screen first; if it does not consume them, LEFT and RIGHT cycle through the array, skipping
 * placeholder entries. screens must be assigned before any method is called.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.IntFilter;
import unnamed.Renderable;

public final class ScreenStack {
   public static Renderable defaultScreen = new NullCallback();
   Renderable[] screens;
   int currentIndex = 0;

/**
 * Requires at least one entry other than defaultScreen; otherwise this loop never ends.
 */
public final void moveSelection(int dir) {
   // Wraps around and skips placeholder entries.
   do {
      this.currentIndex += dir;
      if(this.currentIndex < 0) {
         this.currentIndex = this.screens.length - 1;
      } else {
         this.currentIndex %= this.screens.length;
      }
   } while(this.screens[this.currentIndex] == defaultScreen);

}

public final void drawCurrent(Graphics g) {
   this.screens[this.currentIndex].render(g);
}

public final boolean handleKeyPress(int key) {
   if(this.screens[this.currentIndex] instanceof IntFilter) {
      if(((IntFilter)this.screens[this.currentIndex]).accept(key)) {
         return true;
      }
   }

   switch(key) {
   case Canvas.LEFT:
      this.screens[this.currentIndex].hide();
      this.moveSelection(-1);
      this.screens[this.currentIndex].show();
      return true;
   case Canvas.RIGHT:
      this.screens[this.currentIndex].hide();
      this.moveSelection(1);
      this.screens[this.currentIndex].show();
      return true;
   default:
      return false;
   }
}

/**
 * If next is not in the array, the current index is unchanged. hide and show are not called on
 * this path.
 */
public final void selectScreen(Renderable next) {
   for(int i = 0; i < this.screens.length; ++i) {
      if(this.screens[i] == next) {
         this.currentIndex = i;
         return;
      }
   }

}
}
