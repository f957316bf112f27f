/*
 * Declares an empty class with no fields or behavior.
 */
package cc.mellelix.intervaltimer.state;

public class PlaceholderModel {
}
