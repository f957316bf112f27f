package cc.mellelix.intervaltimer.api;

import androidx.lifecycle.q;

/**
 * Current count and total count, each exposed as q<Integer>.
 */
public interface CountSource {

    q<Integer> getCurrentValue();

    q<Integer> getTotalValue();

}
