/*
 * Holds a boxed Long, so seq may be null as well as any long value.
 */
package cc.mellelix.intervaltimer.api;

public class SequenceNumber {

    final public Long seq;

    public SequenceNumber(Long seq) {
        this.seq = seq;
    }

}
