package com.e_i.presse.core.storage;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;

/**
 * One value kept as a string under {@link #getStorageKey()} in the preferences. Subclasses say how
 * the value is written and read back, and what an empty or unreadable store gives.
 * {@link #loadFromStorage()} hands out one LiveData per storage that follows every save.
 */
public abstract class StorageBase<T> {

    protected final Preferences preferences;
    protected final AppExecutors appExecutors;
    private MutableLiveData<T> liveData;
    private int saveCount;

    public StorageBase(Preferences preferences, AppExecutors appExecutors) {
        this.preferences = preferences;
        this.appExecutors = appExecutors;
    }

    protected abstract String getStorageKey();

    protected abstract String serializeData(T data) throws Exception;

    protected abstract T deserializeData(String dataString) throws Exception;

    protected abstract T handleEmptyStorage();

    protected abstract T handleDeserializationError(Exception error);

    /**
     * The raw stored string, null when nothing is stored.
     */
    protected String loadData() {
        return preferences.getString(getStorageKey());
    }

    /**
     * Stores the raw string; null removes the value.
     */
    protected void storeData(String dataString) {
        preferences.setString(getStorageKey(), dataString);
    }

    public T loadFromStorageSynchronized() {
        String dataString = loadData();
        if (dataString == null || dataString.isEmpty()) {
            return handleEmptyStorage();
        }
        try {
            return deserializeData(dataString);
        } catch (Exception e) {
            return handleDeserializationError(e);
        }
    }

    /**
     * The value is read on the disk executor the first time; later saves update it.
     */
    public synchronized LiveData<T> loadFromStorage() {
        if (liveData == null) {
            final MutableLiveData<T> data = new MutableLiveData<>();
            liveData = data;
            final int savesBefore = saveCount;
            appExecutors.diskIO.execute(() -> {
                T value = loadFromStorageSynchronized();
                appExecutors.mainThread.execute(() -> {
                    boolean unchanged;
                    synchronized (StorageBase.this) {
                        unchanged = saveCount == savesBefore;
                    }
                    if (unchanged) {
                        data.setValue(value);
                    }
                });
            });
        }
        return liveData;
    }

    /**
     * A null value removes the stored one. A value that cannot be serialized is not stored.
     */
    public void saveToStorage(T data) {
        String dataString = null;
        if (data != null) {
            try {
                dataString = serializeData(data);
            } catch (Exception e) {
                return;
            }
        }
        storeData(dataString);
        MutableLiveData<T> current;
        synchronized (this) {
            saveCount++;
            current = liveData;
        }
        if (current != null) {
            T value = data != null ? data : loadFromStorageSynchronized();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                current.setValue(value);
            } else {
                current.postValue(value);
            }
        }
    }
}
