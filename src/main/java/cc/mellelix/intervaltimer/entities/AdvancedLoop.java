package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.q;

import b.h.l.a_2;

import cc.mellelix.intervaltimer.util.TransformedLiveData;

public class AdvancedLoop {
    private final q<String> name;
    private final TransformedLiveData<Integer> value;

    /**
     * Starts at 1, the lowest value decrement allows.
     */
    public AdvancedLoop() {
        this.name = new q<>();
        this.value = new TransformedLiveData<>(1, this::updateValue);
    }

    public AdvancedLoop(int value) {
        this.name = new q<>();
        this.value = new TransformedLiveData<>(value, this::updateValue);
    }

    public AdvancedLoop(String name, int value) {
        this.name = new q<>();
        this.name.p(name);
        this.value = new TransformedLiveData<>(value, this::updateValue);
    }

    /**
     * A null next value is replaced by the current value before it reaches the listener.
     */
    private void updateValue(Integer nextValue, a_2<Integer> listener) {
        if (nextValue != null)
            listener.c(nextValue);
        else
            listener.c(value.f());
    }

    /**
     * The value never goes below 1; a step that would is silently ignored.
     */
    public void decrement() {
        int currentNumber = value.f();
        int nextNumber = currentNumber - 1;

        if (nextNumber >= 1)
            value.p(nextNumber);
    }

    public q<String> getName() {
        return name;
    }

    public q<Integer> getValue() {
        return value;
    }

    /**
     * The value never goes above 999; a step that would is silently ignored.
     */
    public void increment() {
        int currentNumber = value.f();
        int nextNumber = currentNumber + 1;

        if (nextNumber <= 999)
            value.p(nextNumber);
    }

    @Override
    public String toString() {
        return "AdvancedLoop{" +
            "mName=" + name.f() +
            ", mValue=" + value.f() +
            '}';
    }
}
