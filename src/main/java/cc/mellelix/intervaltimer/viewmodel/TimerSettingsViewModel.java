/*
 * Holds the quick-edit timer values (sets, work, rest, prepare and cooldown minutes) plus a
 * minimized flag, backed by a private preferences file named editquick. Sets, work and rest are
 * loaded eagerly into TransformedLiveData with clamp functions, while prepare, cooldown and
 * minimized load on first access. Edits stay in memory until saveAll writes them, except the
 * minimized flag, which toggleMinimized stores at once.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.core.util.Consumer;
import cc.mellelix.intervaltimer.util.TransformedLiveData;

public class TimerSettingsViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> prepareMinutes=new MutableLiveData<>();
    private TransformedLiveData<Integer> sets;
    private TransformedLiveData<Integer> work;
    private TransformedLiveData<Integer> rest;
    private MutableLiveData<Integer> cooldownMinutes=new MutableLiveData<>();

    private MutableLiveData<Boolean> minimized=new MutableLiveData<>();

    public TimerSettingsViewModel(@NonNull Application application) {
        super(application);

        // Stored values default to 3 sets, 90 work and 30 rest, and each LiveData gets the
        // matching clamp method as its transform.
        sets=new TransformedLiveData<>(getPrefs().getInt("SETS",3),this::clampSets);
        work=new TransformedLiveData<>(getPrefs().getInt("WORK",90),this::clampWork);
        rest=new TransformedLiveData<>(getPrefs().getInt("REST",30),this::clampRest);
    }

    /**
     * Clamps to 0..5999, so rest may be zero; a null value never reaches the callback. For
     * example, 6000 becomes 5999 and -5 becomes 0.
     */
    private void clampRest(@Nullable Integer integer, @NonNull Consumer<Integer> callback) {
        if(integer!=null){
            callback.accept(Math.max(Math.min(integer,5999),0));
        }
    }

    /**
     * Sets are held in 1..999: 0 becomes 1 and 1200 becomes 999.
     */
    private void clampSets(@Nullable Integer integer, @NonNull Consumer<Integer> callback) {
        if(integer!=null){
            callback.accept(Math.max(Math.min(integer,999),1));
        }
    }

    /**
     * Work is held in 1..5999; unlike rest, it cannot reach zero.
     */
    private void clampWork(@Nullable Integer integer, @NonNull Consumer<Integer> callback) {
        if(integer!=null){
            callback.accept(Math.max(Math.min(integer,5999),1));
        }
    }

    public LiveData<Boolean> getMinimized() {
        if(minimized.getValue()==null){
            minimized.setValue(getPrefs().getBoolean("MINIMIZED",false));
        }
        return minimized;
    }

    public TransformedLiveData<Integer> getSets() {
        return sets;
    }

    public MutableLiveData<Integer> getRest() {
        return rest;
    }

    public MutableLiveData<Integer> getWork() {
        return work;
    }

    public MutableLiveData<Integer> getCooldownMinutes() {
        if(cooldownMinutes.getValue()==null){
            cooldownMinutes.setValue(getPrefs().getInt("COOLDOWN",0));
        }
        return cooldownMinutes;
    }

    /**
     * Loads the stored value (default 5) on first access, and saveAll only writes prepare once this
     * getter has run.
     */
    public MutableLiveData<Integer> getPrepareMinutes() {
        if(prepareMinutes.getValue()==null){
            prepareMinutes.setValue(getPrefs().getInt("PREPARE",5));
        }
        return prepareMinutes;
    }

    public void incrementSets(){
        // Steps outside the range are ignored, not clamped: at 999, incrementSets computes 1000
        // and leaves the value unchanged.
        int value=getSets().getValue()+1;
        if(value<=999) {
            this.sets.setValue(value);
        }
    }

    public void setSets(int sets){
        this.sets.setValue(Math.max(Math.min(sets,999),1));
    }

    public void incrementWork(){
        int value=getWork().getValue()+1;
        if(value<=5999) {
            this.work.setValue(value);
        }
    }

    public void decrementSets(){
        int value=getSets().getValue()-1;
        if(value>=1) {
            this.sets.setValue(value);
        }
    }

    public void decrementWork(){
        int value=getWork().getValue()-1;
        if(value>=1) {
            this.work.setValue(value);
        }
    }

    public void setWork(int work){
        this.work.setValue(Math.max(Math.min(work,5999),1));
    }

    public void setRest(int rest){
        this.rest.setValue(Math.max(Math.min(rest,5999),0));
    }

    public void incrementRest(){
        int value=getRest().getValue()+1;
        if(value<=5999) {
            this.rest.setValue(value);
        }
    }

    public void toggleMinimized() {
        // Reading through getMinimized loads the stored flag first, so old is not null on the
        // first toggle.
        Boolean old=getMinimized().getValue();
        boolean state=!old;
        minimized.setValue(state);
        getPrefs().edit().putBoolean("MINIMIZED",state).apply();
    }

    public void saveAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        Integer prep=this.prepareMinutes.getValue();
        // Each value is written only when present, so a field that was never loaded keeps its
        // stored value.
        if(prep!=null) {
            editor.putInt("PREPARE", prep);
        }
        Integer s=this.sets.getValue();
        if(s!=null) {
            editor.putInt("SETS", s);
        }
        Integer w=this.work.getValue();
        if(w!=null) {
            editor.putInt("WORK", w);
        }
        Integer r=this.rest.getValue();
        if(r!=null) {
            editor.putInt("REST", r);
        }
        // cooldownMinutes stays null until getCooldownMinutes runs, so cooldown follows the same
        // rule as prepare.
        Integer c=this.cooldownMinutes.getValue();
        if(c!=null) {
            editor.putInt("COOLDOWN", c);
        }
        editor.apply();
    }

    private SharedPreferences getPrefs(){
        return getApplication().getSharedPreferences("editquick", Context.MODE_PRIVATE);
    }

    public void decrementRest() {
        // Rest may step down to zero, one lower than work and sets can go.
        int value=getRest().getValue()-1;
        if(value>=0) {
            this.rest.setValue(value);
        }
    }
}
