/*
 * Holds an optional name and a loop count that increment and decrement keep between 1 and 999. The
 * count lives in a TransformedLiveData whose transform, updateValue, passes a non-null incoming
 * value on to its listener and substitutes the current value when the incoming one is null. The
 * no-argument constructor starts the count at 1, and neither constructor range-checks the starting
 * value.
 */
package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.MutableLiveData;

import androidx.core.util.Consumer;

import cc.mellelix.intervaltimer.util.TransformedLiveData;

public class AdvancedLoop {
    private final MutableLiveData<String> name;
    private final TransformedLiveData<Integer> value;

    public AdvancedLoop() {
        this.name = new MutableLiveData<>();
        this.value = new TransformedLiveData<>(1, this::updateValue);
    }

    public AdvancedLoop(int value) {
        this.name = new MutableLiveData<>();
        this.value = new TransformedLiveData<>(value, this::updateValue);
    }

    public AdvancedLoop(String name, int value) {
        this.name = new MutableLiveData<>();
        this.name.setValue(name);
        this.value = new TransformedLiveData<>(value, this::updateValue);
    }

    private void updateValue(Integer nextValue, Consumer<Integer> listener) {
        if (nextValue != null)
            listener.accept(nextValue);
        else
            listener.accept(value.getValue());
    }

    /**
     * Stops at the lower bound: from 1 the next number is 0, which fails the check, so the value
     * stays 1.
     */
    public void decrement() {
        int currentNumber = value.getValue();
        int nextNumber = currentNumber - 1;

        if (nextNumber >= 1)
            value.setValue(nextNumber);
    }

    public MutableLiveData<String> getName() {
        return name;
    }

    public MutableLiveData<Integer> getValue() {
        return value;
    }

    public void increment() {
        int currentNumber = value.getValue();
        int nextNumber = currentNumber + 1;

        // Stops at the upper bound: 998 becomes 999, but from 999 the next number 1000 is
        // rejected.
        if (nextNumber <= 999)
            value.setValue(nextNumber);
    }

    @Override
    public String toString() {
        return "AdvancedLoop{" +
            "mName=" + name.getValue() +
            ", mValue=" + value.getValue() +
            '}';
    }
}
