/*
 * Holds a key, a name and the SpriteItem section attached to it.
 */
package unnamed;

 public final class Question {

	 public Long key;
	 public String name;

	 	SpriteItem section;


		public final SpriteItem getSection() {
				return section;
		}
	 
}
