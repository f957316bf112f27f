package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.util.MiscUtils;

/**
 * Plain value type for the five timer numbers. Equality and hash both cover all five fields.
 */
public class TimerPreset implements ApiModel {

    @d.c.a.e_2(name = "prepare")
    final public int prepare;

    @d.c.a.e_2(name = "sets")
    final public int sets;

    @d.c.a.e_2(name = "work")
    final public int work;

    @d.c.a.e_2(name = "rest")
    final public int rest;

    @d.c.a.e_2(name = "cooldown")
    final public int cooldown;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact class, so an instance of a subclass never equals a TimerPreset.
        if (TimerPreset.class != obj.getClass())
            return false;
        // All non-null, correct type
        TimerPreset o = (TimerPreset) obj;
        return (prepare == o.prepare &&
                sets == o.sets &&
                work == o.work &&
                rest == o.rest &&
                cooldown == o.cooldown);
    }

    @Override
    public int hashCode() {
        return MiscUtils.hashCodeOf(prepare, sets, work, rest, cooldown);
    }

    /**
     * The defaults are prepare 5, sets 3, work 90, rest 30 and no cooldown.
     */
    public TimerPreset() {
        prepare = 5;
        sets = 3;
        work = 90;
        rest = 30;
        cooldown = 0;
    }

    public TimerPreset(int prepare, int sets, int work, int rest, int cooldown) {
        this.prepare = prepare;
        this.sets = sets;
        this.work = work;
        this.rest = rest;
        this.cooldown = cooldown;
    }

}
