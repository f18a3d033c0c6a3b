package com.obrania.tashequ.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** The music service that screens bind to; it knows the position of the track playing. */
public class MusicService extends Service {
    private final IBinder binder = new MusicBinder();
    private int currentPosition = -1;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The playing track's position in its list, -1 with none. */
    public int getCurrentPosition() {
        return currentPosition;
    }
}
