/*
 * Model pairing a float rating with free text.
 */
package cc.mellelix.intervaltimer.api;

public class Review {

    final public float rating;
    final public String text;

    public Review(float rating, String text) {
        this.rating = rating;
        this.text = text;
    }

}
