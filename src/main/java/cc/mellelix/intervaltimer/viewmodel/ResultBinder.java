/*
 * RxJava mapping function that passes each incoming Integer, with the Result given at
 * construction, to owner.verifySignUpCount and then emits that Result.
 */
package cc.mellelix.intervaltimer.viewmodel;

import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.functions.Function;

public final class ResultBinder implements Function {
    public final Result result;
    public final AuthViewModel owner;

    public ResultBinder(AuthViewModel owner, Result result) {
        this.owner=owner;
        this.result=result;
    }

    @Override
    public final Object apply(Object t1) {
        owner.verifySignUpCount(result,(Integer)t1);
        return result;
    }
}
