/*
 * Keeps process-wide static state for the hub app and routes work through it. That state covers a
 * list of open BaseHubActivity objects used as a stack, a list of registered objects, one hub
 * connection with a stack of ReaderCallback tasks, a shared loading dialog, and caches for
 * bitmaps, texts and packets. Incoming HubMessage objects reach runPendingTasks, which offers them
 * to tasks newest first. addPendingTask starts a task behind the loading dialog, and
 * removePendingTask hands control back to the task below it. startSession must install a
 * connection before tasks can be queued, and resetState, returnToCentre and returnToCentreWithData
 * tear the session down. Methods that need a Context use the top activity, or the service when no
 * activity is open.
 */
package com.quavafen.hub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;

import com.quavafen.qwha.admin.ui.QWHAAdminMainActivity;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.protocol.AccessControlList;
import app.protocol.AccessEntry;
import app.protocol.ConnectionInfo;
import app.protocol.IconSize;
import app.protocol.LongCountMessage;
import app.protocol.NameDataPair;
import app.protocol.NamedTypeMessage;
import app.protocol.OwnerAssignment;

import app.device.DeviceFilter;
import app.device.lookup.DataListener;
import app.device.lookup.DeviceListener;
import app.device.lookup.InputListener;
import app.device.lookup.ModuleListener;
import app.device.lookup.NotifyListener;
import app.device.lookup.ReaderCallback;
import app.device.lookup.RecordListener;
import app.device.lookup.StateListener;
import app.device.lookup.SystemListener;
import app.device.lookup.TagListener;
import app.device.lookup.LinkManager;

import request.HubListRequest;
import request.IconRequest;

import app.icon.DeviceIconRenderer;
import app.icon.IconItem;

import codec.HubMessage;

public class AppManager
{
    /**
     * Holds an activity and a flag for takePendingTransition to hand over. replaceTopActivity
     * stores its keepStack argument as replace, and finishAndPassData stores a null activity with
     * replace set to true.
     */
    public static class PendingTransition
    {
        public BaseHubActivity activity;
        public boolean replace;

        PendingTransition( BaseHubActivity activity, boolean replace )
        {
            this.activity = activity;
            this.replace = replace;
        }
    }

    /**
     * Index 0 is the root (getRootActivity) and the last element is the top (getTopActivity,
     * getContext). findActivity and collectInstances search from the top down.
     */
    private static ArrayList<BaseHubActivity> activityStack = new ArrayList <>();
    /**
     * Set by replaceTopActivity and finishAndPassData, consumed once by takePendingTransition, and
     * cleared by resetState.
     */
    private static PendingTransition pendingTransition;
    /**
     * add does not check for duplicates, so an object registered twice is returned twice by
     * collectInstances until it is unregistered twice.
     */
    private static ArrayList <Object> registeredObjects = new ArrayList <>();

    /**
     * Must be set through setCacheDir before saveBitmapToCache or loadCachedBitmap build their
     * paths; until then string concatenation puts "null" at the start of the path.
     */
    private static String cacheDir;
    /**
     * Keyed by the bare name without ".png". resetState does not clear it, so it outlives a
     * session.
     */
    private static HashMap <String, Bitmap> bitmapCache = new HashMap <>();

    public static QWHAService service;
    /**
     * Non-null only between startSession and resetState. While it is null, addPendingTask and
     * runPendingTasks return at once, and getHubId returns 0.
     */
    private static HubConnection hubConnection = null;
    /**
     * Also serves as the lock for task handling. The last element is the active task, and the
     * first is the callback installed by startSession.
     */
    private static final ArrayList <ReaderCallback> pendingTasks = new ArrayList <>();
    /**
     * Pre-decremented by nextRequestId, so ids run -2, -3, -4 and so on and stay negative until
     * int overflow.
     */
    private static int requestCounter = -1;

    private static HashMap <Integer, String> messageTexts = new HashMap <>();
    private static HashMap <Integer, String> titleTexts = new HashMap <>();

    /**
     * registerPacket replaces any earlier packet with the same id.
     */
    private static LongSparseArray<LongCountMessage> packetsById = new LongSparseArray <>();

    /**
     * At most one dialog is held. showLoadingDialog does nothing while this is non-null, and
     * dismissLoadingDialog clears it.
     */
    private static AlertDialog loadingDialog;
    private static boolean adminActive = false;

    public static String pendingTag = null;
    public static Object pendingData = null;
    public static ArrayList <IconItem> cachedItems = new ArrayList <>();
    /**
     * pendingTag, pendingData, cachedItems and pendingRequest are all reset by resetState.
     */
    public static DeviceFilter pendingRequest = null;

    public static LinkManager session;
    public static QWHAHubSettings hubSettings;

    /**
     * The current drawable is cast to BitmapDrawable, so the resource must be a bitmap drawable;
     * any other kind throws ClassCastException.
     */
    public static Bitmap getBitmapById(int resId)
    {
        Drawable dw = getContext().getDrawable( resId );
        return ((BitmapDrawable) dw.getCurrent()).getBitmap();
    }

    public static Bitmap getBitmapByName(String name)
    {
        // getIdentifier returns 0 for an unknown name, and getDrawable then fails with
        // Resources.NotFoundException.
        int resId = getContext().getResources().getIdentifier( name, "drawable", getContext().getPackageName() );
        return getBitmapById( resId );
    }

    /**
     * Returns the bottom of the stack, or null when no activity is open.
     */
    public static BaseHubActivity getRootActivity()
    {
        if( activityStack.size() > 0 )
            return activityStack.get( 0 );
        return null;
    }

    static void setCacheDir( String cacheDir )
    {
        AppManager.cacheDir = cacheDir;
    }

    public interface IconLoadCallback
    {
        void onAllIconsLoaded();

        void onIconMissing( String iconName );
    }

    /**
     * This and the other get...Items methods return a new list from collectInstances, so callers
     * may change it without affecting the registry.
     */
    public static ArrayList <ModuleListener> getDeviceItems()
    {
        return collectInstances( ModuleListener.class );
    }

    public static ArrayList <SystemListener> getEventItems()
    {
        return collectInstances( SystemListener.class );
    }

    public static ArrayList <StateListener> getGroupItems()
    {
        return collectInstances( StateListener.class );
    }

    public static ArrayList <DeviceListener> getHubItems()
    {

        return collectInstances( DeviceListener.class );
    }

    public static ArrayList <InputListener> getIconItems()
    {
        return collectInstances( InputListener.class );
    }

    public static ArrayList <RecordListener> getJobItems()
    {
        return collectInstances( RecordListener.class );
    }

    public static ArrayList <TagListener> getTagItems()
    {
        return collectInstances( TagListener.class );
    }

    public static String getStringById( int id )
    {
        return getContext().getString( id );
    }

    public static String getFormattedString( int id, Object obj )
    {
        return getContext().getString( id, obj );
    }

    public static String getFormattedStringPair( int id, Object obj1, Object obj2 )
    {
        return getContext().getString( id, obj1, obj2 );
    }

    /**
     * The first call returns -2, because the counter starts at -1 and is decremented before it is
     * read.
     */
    public static int nextRequestId()
    {
        return --requestCounter;
    }

    public static String getTitleById( int id )
    {
        return titleTexts.get( id );
    }

    public static String getMessageById( int id )
    {
        return messageTexts.get( id );
    }

    public static ArrayList <DataListener> getKeyItems()
    {
        return collectInstances( DataListener.class );
    }

    private static void dismissLoading()
    {
        dismissLoadingDialog();
    }

    /**
     * A failing dismiss is only printed, and the field is still cleared so the next
     * showLoadingDialog builds a new dialog.
     */
    public static void dismissLoadingDialog()
    {
        if( loadingDialog != null )
        {
            try
            {
                loadingDialog.dismiss();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    /**
     * Only three sizes are looked up. Any other size counts as cached, so requestMissingIcons
     * never asks for it.
     */
    private static boolean isCached( IconSize size, String name )
    {
        switch( size )
        {
            case QWHAIcon24BW:
                return DeviceIconRenderer.getIcon24BW( name ) != null;
            case QWHAIcon16:
                return DeviceIconRenderer.getIcon16( name ) != null;
            case QWHAIcon64:
                return DeviceIconRenderer.getIcon64( name ) != null;
        }
        return true;
    }

    public static boolean isAdminActive()
    {
        return adminActive;
    }

    /**
     * With no QWHACentreActivity on the stack, the service is asked to refresh, if it exists.
     * Otherwise settings are reloaded from the store and pushed to every HubSettingsListener
     * found.
     */
    static void refreshHubSettings()
    {
        QWHACentreActivity rootActivity = AppManager.findActivity( QWHACentreActivity.class );
        if( rootActivity == null )
        {
            if( AppManager.service != null )
                AppManager.service.sendHubSettingsRefresh();
        }
        else
        {
            QWHAHubSettingsList settings = loadHubSettings();
            ArrayList <HubSettingsListener> listeners = collectInstances( HubSettingsListener.class );
            for( HubSettingsListener listener : listeners )
                listener.onHubSettings( settings );
        }
    }

    /**
     * The flag is set even when no admin activity is open; only the icon update depends on finding
     * one.
     */
    public static void enterAdminMode()
    {
        adminActive = true;
        QWHAAdminMainActivity activity = AppManager.findActivity( QWHAAdminMainActivity.class );
        if( activity != null )
        {
            activity.updateDeviceIcon();
        }
    }

    /**
     * The lock is reentrant, so a task's onCheck may call removePendingTask on the same thread.
     */
    public static void runPendingTasks( HubMessage msg )
    {
        synchronized( pendingTasks )
        {
            if( hubConnection == null )
                return;
            // Offer the message to the tasks from newest to oldest until one takes it.
            for( int n = pendingTasks.size() - 1; n >= 0; --n )
            {
                // The bound check is needed because onCheck can remove tasks. With three tasks, if
                // the top one returns false and removes two tasks, size becomes 1, so n=1 fails
                // the check and the loop ends instead of reading past the end.
                if( n >= pendingTasks.size() || pendingTasks.get( n ).onCheck( hubConnection, msg ) )
                    break;
            }
        }
    }

    /**
     * Removing a task that is not on top notifies nobody. Example: with tasks [A, B], removing B
     * calls A.onConnect(conn, B, success); size is then 1, so the dialog is dismissed.
     */
    public static void removePendingTask( ReaderCallback task, boolean success )
    {
        synchronized( pendingTasks )
        {
            int index = pendingTasks.indexOf( task );

            if( index >= 0 )
            {
                boolean vis = index == pendingTasks.size() - 1;
                pendingTasks.remove( index );
                // When the newest task finished, hand control back to the one below it.
                if( vis && !pendingTasks.isEmpty() )
                {
                    pendingTasks.get( pendingTasks.size() - 1 ).onConnect( hubConnection, task, success );
                }
                // The bottom task from startSession is never shown the dialog, so the dialog is
                // closed once only that task can remain.
                if( pendingTasks.size() <= 1 )
                    dismissLoading();
            }
        }
    }

    /**
     * The hub's message database is deleted first. saveHubSettings then writes the reduced list
     * and triggers refreshHubSettings.
     */
    public static void deleteHub( QWHAHubSettings settings )
    {
        AppManager.getContext().deleteDatabase( MessageDbHelper.dbName( settings.getMac() ) );
        QWHAHubSettingsList hubs = AppManager.loadHubSettings();
        hubs.removeHub( settings );
        AppManager.saveHubSettings( hubs );
    }

    public static void unregisterObject( Object obj )
    {
        registeredObjects.remove( obj );
    }

    static void removeActivity( BaseHubActivity activity )
    {
        activityStack.remove( activity );
    }

    public static void removeMessage( int id )
    {
        messageTexts.remove( id );
    }

    /**
     * Without a session the task is dropped silently and onStart is never called. The dialog is
     * created only if none is showing; cancelling it tears the session down via returnToCentre.
     * onStart runs while the lock is held.
     */
    public static void addPendingTask( ReaderCallback task )
    {
        synchronized( pendingTasks )
        {
            if( hubConnection == null )
                return;
            pendingTasks.add( task );

            showLoadingDialog( R.string.DIALOG_WAIT_TEXT, new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel( DialogInterface dialog )
                {
                    AppManager.returnToCentre();
                }
            } );

            task.onStart( hubConnection );
        }
    }

    /**
     * The connection is stopped before the task list is cleared. The activity stack, registered
     * objects, bitmap cache, text maps and packets are left as they are.
     */
    public static void resetState()
    {
        if( hubConnection != null )
        {
            hubConnection.stop();
            hubConnection = null;
        }
        synchronized( pendingTasks )
        {
            pendingTasks.clear();
        }
        pendingTransition = null;
        pendingData = null;
        cachedItems.clear();
        pendingRequest = null;
        session = null;
        pendingTag = null;
        DeviceIconRenderer.clearCaches();
        dismissLoading();
        adminActive = false;
    }

    public static void registerObject( Object obj )
    {
        registeredObjects.add( obj );
    }

    /**
     * Any earlier session is torn down first. The callback becomes the bottom task without onStart
     * being called or the dialog shown. A null conn leaves the manager in its reset state and
     * ignores the callback.
     */
    public static void startSession( HubConnection conn, ReaderCallback callback )
    {
        resetState();
        if( conn != null )
        {
            hubConnection = conn;
            pendingTasks.add( callback );
        }
    }

    static void pushActivity( BaseHubActivity activity )
    {
        activityStack.add( activity );
    }

    /**
     * The stack must not be empty, otherwise remove(-1) throws. The new activity is not pushed
     * here; it is only recorded in pendingTransition.
     */
    static void replaceTopActivity( BaseHubActivity activity, boolean keepStack )
    {
        activityStack.remove( activityStack.size() - 1 );
        pendingTransition = new PendingTransition( activity, keepStack );
    }

    /**
     * Returns the transition once and clears it, so a second call yields null until a new one is
     * set.
     */
    static PendingTransition takePendingTransition()
    {
        PendingTransition tmp = pendingTransition;
        pendingTransition = null;
        return tmp;
    }

    /**
     * Write errors are printed and ignored. The bitmap is still decoded from the bytes and cached,
     * and a null result from decodeByteArray (bytes that are not an image) is stored as null.
     */
    static Bitmap saveBitmapToCache( String name, byte[] data )
    {
        FileOutputStream stream = null;
        try
        {
            try
            {
                stream = new FileOutputStream( new File( cacheDir + "/" + name + ".png" ) );
                stream.write( data, 0, data.length );
                // Truncates the file to exactly data.length bytes.
                stream.getChannel().truncate( data.length );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
        finally
        {
            if( stream != null )
            {
                try
                {
                    stream.close();
                }
                catch( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bmp = BitmapFactory.decodeByteArray( data, 0, data.length, options );
        bitmapCache.put( name, bmp );
        return bmp;
    }

    /**
     * Pops and finishes each activity above the given one. If the activity is not on the stack, or
     * is null, every activity is finished and the stack ends empty.
     */
    public static void finishActivitiesAbove( BaseHubActivity activity )
    {
        dismissLoadingDialog();
        while( activityStack.size() > 0 )
        {
            BaseHubActivity top = activityStack.get( activityStack.size() - 1 );
            if( top == activity )
                return;
            activityStack.remove( activityStack.size() - 1 );
            top.finishInternal();
        }
    }

    /**
     * Requires an active session; with no connection the call throws NullPointerException.
     */
    public static void sendRequest( HubMessage msg )
    {
        hubConnection.send( msg );
    }

    /**
     * Needs at least one open activity, since the root activity's UI thread runs the update.
     * Nothing changes when no dialog is showing or it is not a SpotsDialog.
     */
    public static void setLoadingMessage( final int messageId )
    {
        final BaseHubActivity activity = getRootActivity();
        activity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                String msg = activity.getString( messageId );
                if( loadingDialog instanceof SpotsDialog )
                    ((SpotsDialog) loadingDialog).setMessage( msg );
            }
        } );
    }

    /**
     * Pops the stack the same way as finishActivitiesAbove, then leaves the data and a transition
     * with a null activity for the remaining activity to collect through takePendingTransition.
     */
    public static void finishAndPassData( BaseHubActivity activity, Object data )
    {
        dismissLoadingDialog();
        while( activityStack.size() > 0 )
        {
            BaseHubActivity top = activityStack.get( activityStack.size() - 1 );
            if( top == activity )
            {
                break;
            }
            activityStack.remove( activityStack.size() - 1 );
            top.finishInternal();
        }

        pendingData = data;
        pendingTransition = new PendingTransition( null, true );
    }

    public static void putTitle( int id, String message )
    {
        titleTexts.put( id, message );
    }

    /**
     * The session is reset before unwinding. If no QWHACentreActivity is open, findActivity
     * returns null and every activity is finished.
     */
    public static void returnToCentre()
    {
        resetState();
        BaseHubActivity centre = findActivity( QWHACentreActivity.class );

        finishActivitiesAbove( centre );
    }

    public static void putMessage( int id, String message )
    {
        messageTexts.put( id, message );
    }

    public static void returnToCentreWithData( Object data )
    {
        resetState();
        BaseHubActivity centre = findActivity( QWHACentreActivity.class );

        finishAndPassData( centre, data );
    }

    /**
     * The dialog is cancelable, including by a touch outside it, only when a listener is given. A
     * second call while one is showing keeps the first message and listener.
     */
    public static void showLoadingDialog( int messageId, DialogInterface.OnCancelListener cancelListener )
    {
        if( loadingDialog == null )
        {
            Context ctx = getContext();
            loadingDialog = new SpotsDialog( ctx, ctx.getString( messageId ) );
            loadingDialog.setCancelable( cancelListener != null );
            if( cancelListener != null )
            {
                loadingDialog.setOnCancelListener( cancelListener );
                loadingDialog.setCanceledOnTouchOutside( true );
            }
            loadingDialog.show();
        }
    }

    public static BaseHubActivity getTopActivity()
    {
        int n = activityStack.size() - 1;
        if( n >= 0 )
        {
            return activityStack.get( n );
        }
        return null;
    }

    /**
     * Returns the cached bitmap or null. On a miss the name is marked missing before the request
     * is sent, so repeated calls for the same name send at most one NamedTypeMessage. Sending
     * needs an active session.
     */
    public static Bitmap getOrFetchIcon( IconSize size, String name )
    {
        Bitmap bmp = DeviceIconRenderer.getCached( size, name );
        if( bmp == null )
        {
            if( !DeviceIconRenderer.isMissing( size, name ) )
            {
                DeviceIconRenderer.markMissing( size, name );
                hubConnection.send( new NamedTypeMessage( size, name ) );
            }
        }
        return bmp;
    }

    /**
     * The first match nearest the top wins, and subclasses match too. The cast is unchecked but
     * holds, because isAssignableFrom has just been tested.
     */
    public static <T> T findActivity( Class <T> cls )
    {
        for( int n = activityStack.size() - 1; n >= 0; --n )
        {
            BaseHubActivity activity = activityStack.get( n );
            if( cls.isAssignableFrom( activity.getClass() ) )
                return (T) activity;
        }
        return null;
    }

    /**
     * Entries are grouped by id, and one OwnerAssignment is sent per id. Example: entries with ids
     * 5, 5 and 7 give two messages, one holding two entries for id 5 and one holding one entry for
     * id 7. HashMap order fixes the sending order, and an empty list sends nothing.
     */
    public static void sendManualRemoteCommands( int connectionId, ArrayList <AccessEntry> commands )
    {
        if( commands.size() > 0 )
        {
            HashMap <Short, ArrayList <AccessEntry>> map = new HashMap <>();
            for( AccessEntry cmd : commands )
            {
                ArrayList <AccessEntry> list = map.get( cmd.id );
                if( list == null )
                {
                    list = new ArrayList <>();
                    map.put( cmd.id, list );
                }
                list.add( cmd );
            }
            for( Map.Entry <Short, ArrayList <AccessEntry>> entry : map.entrySet() )
            {
                AccessControlList acl = new AccessControlList( (byte) 1, (byte) AttributeValue.SenderType.ManualRemote.ordinal(), entry.getKey(), (byte) 0, entry.getValue().toArray( new AccessEntry[entry.getValue().size()] ) );
                hubConnection.send( new OwnerAssignment( connectionId, acl ) );
            }
        }
    }

    /**
     * Falls back to the service when the stack is empty, which is null if no service has been set.
     */
    public static Context getContext()
    {
        int n = activityStack.size() - 1;
        if( n >= 0 )
            return activityStack.get( n );
        return service;
    }

    public static void registerPacket( LongCountMessage packet )
    {
        packetsById.put( packet.id, packet );
    }

    static int getActivityCount()
    {
        return activityStack.size();
    }

    /**
     * Loads the stored list, replaces the hub entry, then saves, and saving also triggers
     * refreshHubSettings.
     */
    public static void updateHubSettings( QWHAHubSettings settings )
    {
        QWHAHubSettingsList hubs = loadHubSettings();
        hubs.updateHub( settings );
        saveHubSettings( hubs );
    }

    static void saveHubSettings( QWHAHubSettingsList settings )
    {
        // The store receives the application context rather than the current activity.
        HubConfigStore.saveConfig( getContext().getApplicationContext(), settings );
        refreshHubSettings();
    }

    /**
     * Returns true when a request was handed to addPendingTask, even if no session exists and the
     * task is dropped. Returns false without calling the callback when cachedItems already holds
     * items. cachedItems is replaced only on success.
     */
    public static boolean loadHubList( final HubListRequest.HubListCallback callback )
    {
        if( cachedItems.size() == 0 )
        {
            addPendingTask( new HubListRequest( new HubListRequest.HubListCallback()
            {
                @Override
                public void onResult( boolean success, ArrayList <IconItem> items )
                {
                    if( success )
                        cachedItems = items;
                    callback.onResult( success, items );
                }
            } ) );
            return true;
        }
        return false;
    }

    /**
     * A null names list means every item in cachedItems. Received icons are cached even on
     * failure, but the callback runs only on success, with null icons. Returns false, and never
     * calls the callback, when nothing is missing.
     */
    public static boolean requestMissingIcons( final IconSize size, List <String> names, final IconRequest.IconCallback callback )
    {
        final ArrayList <String> missingIcons = new ArrayList <>();
        if( names == null )
        {
            for( IconItem item : cachedItems )
            {
                if( !isCached( size, item.name ) )
                    missingIcons.add( item.name );
            }
        }
        else
        {
            for( String cfg : names )
            {
                if( !isCached( size, cfg ) )
                    missingIcons.add( cfg );
            }
        }

        if( missingIcons.size() > 0 )
        {
            addPendingTask( new IconRequest( size, missingIcons, new IconRequest.IconCallback()
            {
                @Override
                public void onResult( boolean success, NameDataPair[] icons )
                {
                    for( NameDataPair entry : icons )
                        DeviceIconRenderer.cacheIcon( size, entry.name, entry.data );
                    if( success )
                        callback.onResult( true, null );
                }
            } ) );
            return true;
        }
        return false;
    }

    public static LongCountMessage getPacketById( long id )
    {
        return packetsById.get( id );
    }

    /**
     * Runs in two stages, 16-pixel icons then black-and-white 24-pixel icons. After each request
     * every name is checked, and the first still missing is reported before stopping. A stage with
     * nothing missing goes straight on. names must not be null, because the stage callbacks
     * iterate it. A failed request ends the chain without calling either callback method.
     */
    public static void loadIconsWithFallback( final ArrayList <String> names, final IconLoadCallback callback )
    {
        if( requestMissingIcons( IconSize.QWHAIcon16, names, new IconRequest.IconCallback()
        {

            @Override
            public void onResult( boolean success, NameDataPair[] icons )
            {
                for( String name : names )
                {
                    if( DeviceIconRenderer.getIcon16( name ) == null )
                    {
                        callback.onIconMissing( name );
                        return;
                    }
                }
                loadIconsBW24( names, callback );
            }
        } ) )
            return;
        loadIconsBW24( names, callback );
    }

    /**
     * Null when no session is active; getHubStatus below follows the same rule.
     */
    public static QWHAHubExtraInfo getHubExtraInfo()
    {
        return hubConnection != null ? hubConnection.getExtraInfo() : null;
    }

    private static void loadIconsBW24( final ArrayList <String> names, final IconLoadCallback callback )
    {
        if( requestMissingIcons( IconSize.QWHAIcon24BW, names, new IconRequest.IconCallback()
        {
            @Override
            public void onResult( boolean success, NameDataPair[] icons )
            {
                for( String name : names )
                {
                    if( DeviceIconRenderer.getIcon24BW( name ) == null )
                    {
                        callback.onIconMissing( name );
                        return;
                    }
                }
                callback.onAllIconsLoaded();
            }
        } ) )
            return;
        callback.onAllIconsLoaded();
    }

    public static ConnectionInfo getHubStatus()
    {
        return hubConnection != null ? hubConnection.getSession() : null;
    }

    static QWHAHubSettingsList loadHubSettings()
    {
        return HubConfigStore.getSettings( getContext() );
    }

    public static long getHubId()
    {
        return AppManager.hubConnection != null ? AppManager.hubConnection.getId() : 0L;
    }

    public static ArrayList <NotifyListener> getFormItems()
    {
        return collectInstances( NotifyListener.class );
    }

    /**
     * Checks memory, then the file in cacheDir. A file that fails to decode is not cached, so each
     * later call tries to decode it again. Returns null when neither source has the bitmap.
     */
    public static Bitmap loadCachedBitmap( String name )
    {
        Bitmap bmp = bitmapCache.get( name );
        if( bmp == null )
        {
            String fileName = cacheDir + "/" + name + ".png";
            File file = new File( fileName );
            if( file.exists() )
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bmp = BitmapFactory.decodeFile( fileName, options );
                if( bmp != null )
                    bitmapCache.put( name, bmp );
            }
        }
        return bmp;
    }

    public static ArrayList <IconListener> getIconListeners()
    {
        return collectInstances( IconListener.class );
    }

    // Registered objects first, then activities from the top of the stack down.
    private static <T> ArrayList <T> collectInstances( Class <T> c )
    {
        // Any subclass or implementer matches, and an object that is both registered and on the
        // stack appears twice.
        ArrayList <T> result = new ArrayList <>();
        for( Object obj : registeredObjects )
        {
            if( c.isAssignableFrom( obj.getClass() ) )
            {
                result.add( (T) obj );
            }
        }
        for( int n = activityStack.size() - 1; n >= 0; --n )
        {
            BaseHubActivity activity = activityStack.get( n );
            if( c.isAssignableFrom( activity.getClass() ) )
            {
                result.add( (T) activity );
            }
        }
        return result;
    }


}
