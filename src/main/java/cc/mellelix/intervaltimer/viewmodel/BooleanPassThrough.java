package cc.mellelix.intervaltimer.viewmodel;

import e.a.d0.i_2;

public final class BooleanPassThrough implements i_2 {
    public static final BooleanPassThrough INSTANCE = new BooleanPassThrough();

    private BooleanPassThrough() {
    }

    /**
     * Hands the flag to PresetViewModel.access$000 and returns it unchanged; non-Boolean input
     * throws ClassCastException.
     */
    @Override
    public final Object c(Object value) throws Exception {
        Boolean flag = (Boolean) value;
        PresetViewModel.access$000(flag);
        return flag;
    }
}
