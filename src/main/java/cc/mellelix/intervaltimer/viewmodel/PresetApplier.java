/*
 * Mapping step in the login chain: given the first timer count, it passes the count and the stored
 * Result to the AuthViewModel's verifyPresetCount, then emits that stored Result.
 */
package cc.mellelix.intervaltimer.viewmodel;

import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.functions.Function;

public final class PresetApplier implements Function {
    public final AuthViewModel viewModel;
    public final Result result;
    public PresetApplier(AuthViewModel viewModel, Result result) {
        this.viewModel = viewModel;
        this.result = result;
    }
    @Override
    public final Object apply(Object value) {
        AuthViewModel viewModel = this.viewModel;
        Result result = this.result;
        viewModel.verifyPresetCount(result, ((Integer) value));
        return result;
    }
}
