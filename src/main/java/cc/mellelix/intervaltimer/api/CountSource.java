/*
 * Exposes a current and a total integer as observable, writable LiveData.
 */
package cc.mellelix.intervaltimer.api;

import androidx.lifecycle.MutableLiveData;

public interface CountSource {

    MutableLiveData<Integer> getCurrentValue();

    MutableLiveData<Integer> getTotalValue();

}
