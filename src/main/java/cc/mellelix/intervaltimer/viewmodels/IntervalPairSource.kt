/*
 * Wraps two MutableLiveData<Int> holders so they can be handed on as an IntervalPair, returning
 * each one as given.
 */
package cc.mellelix.intervaltimer.viewmodels

import androidx.lifecycle.MutableLiveData
import cc.mellelix.intervaltimer.pojos.IntervalPair

class IntervalPairSource(private val first: MutableLiveData<Int>, private val second: MutableLiveData<Int>) : IntervalPair {
    override fun getFirst() = first
    override fun getSecond() = second
}
