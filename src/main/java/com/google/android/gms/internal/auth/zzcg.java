/*
 * Keeps one shared object per content URI that reads every key/value row the URI returns into an
 * in-memory map of strings and answers lookups from it. zza hands out the instance for a URI or
 * creates one, which registers zzf as a content observer on that URI; zzd unregisters every
 * observer and empties the registry. zzb loads the map on first use under the zzg lock and reuses
 * it afterwards. zze drops the map so the next zzb queries again, then calls zza on each entry of
 * zzi.
 */
package com.google.android.gms.internal.auth;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class zzcg implements zzcl {
    /**
     * Uri-to-instance registry, guarded by the zzcg.class lock taken in zza and by the static
     * synchronized zzd.
     */
    private static final Map zzb = new ArrayMap();
    /**
     * Query projection: column 0 becomes the map key and column 1 its value in zzb.
     */
    public static final String[] zza = {"key", "value"};
    /**
     * Cached rows; null means not loaded, cleared by zze, or last load failed. volatile lets the
     * unlocked first read in zzb see a map set by another thread.
     */
    private volatile Map zzh = null;
    private final ContentObserver zzf = new zzcf(this, null);
    private final Object zzg = new Object();
    private final List zzi = new ArrayList();
    private final ContentResolver zzc;
    private final Uri zzd;
    private final Runnable zze;

    private zzcg(ContentResolver resolver, Uri uri, Runnable runnable) {
        resolver.getClass();
        uri.getClass();
        this.zzc = resolver;
        this.zzd = uri;
        this.zze = runnable;
        // A SecurityException thrown here escapes the constructor and is swallowed in zza, which
        // then returns null without storing anything.
        resolver.registerContentObserver(uri, false, zzf);
    }

    public static zzcg zza(ContentResolver resolver, Uri uri, Runnable runnable) {
        zzcg instance;
        synchronized (zzcg.class) {
            Map map = zzb;
            // An existing instance is returned as is, so the resolver and runnable of later calls
            // for the same URI are ignored.
            instance = (zzcg) map.get(uri);
            if (instance == null) {
                try {
                    instance = new zzcg(resolver, uri, runnable);
                    try {
                        map.put(uri, instance);
                    } catch (SecurityException unused) {
                    }
                } catch (SecurityException unused2) {
                }
            }
        }
        return instance;
    }

    static synchronized void zzd() {
        for (zzcg instance : (Collection<zzcg>) zzb.values()) {
            instance.zzc.unregisterContentObserver(instance.zzf);
        }
        zzb.clear();
    }

    @Override // com.google.android.gms.internal.auth.zzcl
    public final Object zzb(String str) {
        Map map = this.zzh;
        if (map == null) {
            synchronized (this.zzg) {
                map = this.zzh;
                // Second check under the lock so only one thread runs the query when several find
                // the cache empty.
                if (map == null) {
                    // The old thread policy is restored in finally, so the disk-read allowance
                    // covers only this load.
                    StrictMode.ThreadPolicy threadPolicyAllowThreadDiskReads = StrictMode.allowThreadDiskReads();
                    try {
                        map = (Map) zzcj.zza(() -> {
                            Cursor cursor = MAMContentResolverManagement.query(zzc, zzd, zza, null, null, null);
                            if (cursor == null) {
                                return Collections.emptyMap();
                            }
                            try {
                                int count = cursor.getCount();
                                if (count == 0) {
                                    return Collections.emptyMap();
                                }
                                // 200 rows give ArrayMap(200); 300 rows give HashMap(300, 1.0f),
                                // which holds all 300 without resizing.
                                Map arrayMap = count <= 256 ? new ArrayMap(count) : new HashMap(count, 1.0f);
                                while (cursor.moveToNext()) {
                                    // A duplicate key keeps the value from the later row.
                                    arrayMap.put(cursor.getString(0), cursor.getString(1));
                                }
                                return arrayMap;
                            } finally {
                                cursor.close();
                            }
                        });
                    } catch (SecurityException | SQLiteException | IllegalStateException unused) {
                        Log.e("ConfigurationContentLdr", "PhenotypeFlag unable to load ContentProvider, using default values");
                        // zzh is set back to null below, so the next zzb call retries the query
                        // instead of caching the failure.
                        map = null;
                    } finally {
                        StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
                    }
                    this.zzh = map;
                }
            }
        }
        if (map == null) {
            // Unknown keys and failed loads both yield null.
            map = Collections.emptyMap();
        }
        return (String) map.get(str);
    }

    public final void zze() {
        synchronized (this.zzg) {
            // Cleared under zzg so it cannot interleave with a load running in zzb.
            this.zzh = null;
            zzdc.zzd();
        }
        // Listeners are called under the instance's own monitor, a different lock from zzg.
        synchronized (this) {
            for (zzch listener : (List<zzch>) this.zzi) {
                listener.zza();
            }
        }
    }
}
