/*
 * RxJava Function that casts each value to Boolean, passes it to PresetViewModel.access$000 and
 * returns the same value unchanged.
 */
package cc.mellelix.intervaltimer.viewmodel;

import io.reactivex.functions.Function;

public final class BooleanPassThrough implements Function {
    public static final BooleanPassThrough INSTANCE = new BooleanPassThrough();

    private BooleanPassThrough() {
    }

    public final Object c(Object value) throws Exception {
        Boolean flag = (Boolean) value;
        PresetViewModel.access$000(flag);
        return flag;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        return c(value);
    }
}
