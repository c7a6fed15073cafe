/*
 * Stores an alarm app's data in SQLite across three tables. The first is a seeded ringtone catalog
 * tagged with day codes and ordered by OrderId. The second holds one row per alarm with its time
 * and text flags. The third holds seven day rows per alarm, each pointing at a catalog row by its
 * _id. Creating an alarm takes two calls in order: insertAlarmMain returns the new id, then
 * insertAlarmDayRingtone with that id adds the day rows using each day's default catalog entry.
 * Flags are read back through Boolean.valueOf, so any value but the text true reads as false. The
 * catalog is seeded after onCreate returns and rebuilt on every version change, while alarms and
 * day rows are kept.
 */
package com.fentalix.jiva.HinduAlarm.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import com.fentalix.jiva.HinduAlarm.main.AlarmDayModel;
import com.fentalix.jiva.HinduAlarm.main.AlarmDayModelJoin;
import com.fentalix.jiva.HinduAlarm.main.AlarmDefaultModel;
import com.fentalix.jiva.HinduAlarm.main.AlarmMainModel;
import com.fentalix.jiva.HinduAlarm.main.AlarmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every public method opens the database itself through getReadableDatabase or
 * getWritableDatabase. Writers catch exceptions from execSQL, log them under TAG and report
 * failure through their return value. Readers do not catch, so cursor errors reach the caller.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final static String TAG = "jiva.HinduAlarm";

    /**
     * Changing this value makes SQLiteOpenHelper call onUpgrade or onDowngrade on the next open,
     * and both rebuild only tbl_AlarmDefault.
     */
    private static final int DATABASE_VERSION = 10;
    /**
     * Only onUpgrade uses this context, to reach SharedPreferences.
     */
    private Context mContext;
    private static final String DATABASE_NAME = "AlarmDb.db";

    /**
     * Used only by onUpgrade, so catalog rows are replaced as a whole while alarm and day tables
     * are never dropped.
     */
    private static final String SQL_DELETE_ALARMDEFAULT =
            "DROP TABLE IF EXISTS tbl_AlarmDefault";
    /**
     * Catalog rows carry explicit _id values, so the shown inserts never rely on AUTOINCREMENT.
     * Ringtone is unique, so seeding twice into the same table fails on the first repeated name.
     * DayName uses the same codes as tbl_AlarmDay (M, T, W, Th, F, S, Su), and Default_Day marks
     * the row per day that new alarms start with.
     */
    private static final String SQL_CREATE_ALARMDEFAULT =
            "CREATE  TABLE tbl_AlarmDefault ("
                    + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "DayName CHAR(02) NOT NULL , "
                    + "Ringtone VARCHAR(200) NOT NULL unique, "
                    + "RingtoneId INTEGER NOT NULL,"
                    + "ImageId Integer NOT NULL,"
                    + "Default_Day BOOL DEFAULT true,"
                    + "ImageIdPotrait Integer NOT NULL ,"
                    + "OrderId Integer NOT NULL)";

    /**
     * Backs the order by OrderId in getAlarmDefault; onCreate and onUpgrade both recreate it right
     * after the table.
     */
    private static final String SQL_INDEX_ALARMDEFAULT =
            "CREATE INDEX idx_Alarmefault ON tbl_AlarmDefault(OrderId)";


    /**
     * _id has no AUTOINCREMENT because insertAlarmMain assigns it explicitly. The flag defaults
     * are quoted: SQLite 3.23 and later store a bare true as 1, which reads back as false.
     */
    private static final String SQL_CREATE_ALARMMAIN =
            "CREATE  TABLE tbl_AlarmMain("
                    + "_id INTEGER PRIMARY KEY  NOT NULL ,"
                    + "AlarmTimeHour int NOT NULL, "
                    + "AlarmTimeMin int NOT NULL, "
                    + "Vibrate BOOL NOT NULL DEFAULT 'true' ,"
                    + "Label VARCHAR(50) DEFAULT Alarm , "
                    + "Snooze BOOL NOT NULL DEFAULT 'true',"
                    + "Enable BOOL NOT NULL DEFAULT 'true',"
                    + "Repeat BOOL NOT NULL DEFAULT false)";


    /**
     * Holds seven rows per alarm, one per day code, linked by Alarm_id to tbl_AlarmMain._id and by
     * AlarmDefaultId to tbl_AlarmDefault._id; insertAlarmDayRingtone sets _id to the alarm id plus
     * 1 to 7. SQLite takes the bare word Empty as RingtoneUri's text default. The bare false
     * default is stored as 0, which Boolean.valueOf reads as false and which the DayEnable =
     * 'true' filter never matches.
     */
    private static final String SQL_CREATE_ALARMDAY =
            "CREATE  TABLE tbl_AlarmDay ("
                    + "_id INTEGER PRIMARY KEY NOT NULL , "
                    + "Alarm_id INTEGER NOT NULL , "
                    + "DayName CHAR(02), "
                    + "AlarmDefaultId INTEGER NOT NULL DEFAULT 0,"
                    + "RingtoneUri VARCHAR(100) DEFAULT Empty,"
                    + "DayEnable BOOL DEFAULT false )";


    /**
     * Constructor.
     */
    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper opens lazily, so onCreate, onUpgrade or onDowngrade run only at the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Builds all three tables on first open. Catalog seeding is posted to a Handler on the calling
     * thread's Looper, so it runs after onCreate returns and outside the transaction
     * SQLiteOpenHelper wraps around onCreate. The no-argument Handler constructor throws on a
     * thread without a Looper, so the first open must happen on such a thread.
     */
    @Override
    public void onCreate(SQLiteDatabase sqlDb) {
        sqlDb.execSQL(SQL_CREATE_ALARMDEFAULT);
        sqlDb.execSQL(SQL_INDEX_ALARMDEFAULT);
        Runnable insert = new Runnable() {
            @Override
            public void run() {
                insertAllAlarmDefault(sqlDb);
            }
        };

        // Until this posted task runs, tbl_AlarmDefault is empty and getAlarmDefaultRingtone
        // returns an empty map, so insertAlarmDayRingtone must not run before it.
        new Handler().post(insert);
        // Both tables are created synchronously, still inside onCreate, so they exist before the
        // seeding task runs.
        sqlDb.execSQL(SQL_CREATE_ALARMMAIN);
        sqlDb.execSQL(SQL_CREATE_ALARMDAY);
    }

    /**
     * Any version change rebuilds only the catalog here: it is dropped, recreated, indexed and
     * reseeded before returning, while alarms and their day rows stay. Day rows keep pointing at
     * the same catalog entries because the seeds reuse fixed _id values. The method also writes
     * the int WATCHED_REWARDED_VIDEO as 1 to the app's preferences file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table drops its index too, so the CREATE INDEX that follows does not
        // collide with an old one.
        db.execSQL(SQL_DELETE_ALARMDEFAULT);
        db.execSQL(SQL_CREATE_ALARMDEFAULT);
        db.execSQL(SQL_INDEX_ALARMDEFAULT);
        // Seeds synchronously rather than through a Handler, so the catalog is full when the
        // upgraded database is handed out.
        insertAllAlarmDefault(db);
        // Mode 0 is Context.MODE_PRIVATE; apply writes the change to disk asynchronously.
        SharedPreferences settings = mContext.getSharedPreferences("com.fentalix.jiva.HinduAlarm", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WATCHED_REWARDED_VIDEO", 1);
        editor.apply();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sends downgrades through onUpgrade; without this override SQLiteOpenHelper throws when
        // the stored version is higher.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Adds an alarm with only its time; hour and min are not range-checked. Vibrate, Snooze and
     * Enable take the text default true, Label the word Alarm, and Repeat 0, which reads as false.
     * The id is the highest existing _id plus 7, so the day _ids id+1 to id+7 of successive alarms
     * never overlap. With an empty table the first alarm is 7 with days 8 to 14, and the next is
     * 14 with days 15 to 21.
     */
    public int insertAlarmMain(int hour,int min){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        int alarmId = getMaxId();
        alarmId = alarmId + 7;
        try {
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmMain(_id,AlarmTimeHour,AlarmTimeMin) VALUES("
                    + alarmId + ","+ hour + "," + min + ")");

            // Generated ids are at least 7, so the 0 returned on failure never names a real alarm.
            return alarmId;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return 0;
        }
    }

    /**
     * Rewrites the editable fields of one alarm and leaves its time and Enable alone. spinnerValue
     * goes into Vibrate, and Vibrate, Snooze and Repeat are stored as the strings passed. The
     * readers apply Boolean.valueOf, so only a case-insensitive true reads back as set. An unknown
     * _id changes no row and still returns true.
     */
    public boolean updateAlarmMain(int _id,String spinnerValue,String label, String isSnooze,String isRepeat){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            // values are bound so that labels containing quotes are stored as typed
            sqLiteDatabase.execSQL("update tbl_AlarmMain set "
                    + "Vibrate = ?,Label = ?,"
                    + "Snooze = ?,"
                    + "Repeat = ?"
                    + " where _id = " + _id,
                    new Object[]{spinnerValue, label, isSnooze, isRepeat});
            return true;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Removes only the alarm row; its day rows stay until deleteAlarmDayRingtone is called with
     * the same id. Deleting the highest alarm lowers getMaxId, so the next insertAlarmMain reuses
     * that id and its day _ids. Those day rows must therefore be gone before the next
     * insertAlarmDayRingtone, or its inserts hit tbl_AlarmDay's primary key.
     */
    public boolean deleteAlarmMain(int _id){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try{
            sqLiteDatabase.execSQL("delete from tbl_AlarmMain where _id = " + _id);
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Changes only the time of one alarm; flags and day rows are untouched, and an unknown _id
     * still returns true.
     */
    public boolean updateAlarmMainTime(int _id,int hour,int min){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.execSQL("update tbl_AlarmMain set "
                    + "AlarmTimeHour = "+ hour + ", AlarmTimeMin = " + min
                    + " where _id = " + _id);
            return true;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Stores enable as quoted text exactly as given, and getAlarmMainEnableId compares against
     * that same text. Callers should therefore pass the same true or false string they later query
     * with.
     */
    public boolean updateAlarmMainEnable(int _id, String enable){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.execSQL("update tbl_AlarmMain set "
                    + "Enable = '"+ enable + "'"
                    + " where _id = " + _id);
            return true;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Reads every alarm in whatever order SQLite returns, since there is no ORDER BY. On an empty
     * table moveToFirst leaves the cursor after the last row, so the loop is skipped and an empty
     * list is returned.
     */
    public List<AlarmMainModel> getListAllDataAlarmMain(){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        List<AlarmMainModel> list = new ArrayList<>();

        String query = "select _id,"
                + "AlarmTimeHour,"
                + "AlarmTimeMin,"
                + "Repeat,"
                + "Label,"
                + "Enable,"
                + "Vibrate,"
                + "Snooze"
                + " from tbl_AlarmMain";

        Cursor c = sqLiteDatabase.rawQuery(query,null);
            if(c != null) {
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    AlarmMainModel model = new AlarmMainModel();
                    model.setmId(c.getInt(c.getColumnIndex("_id")));
                    model.setmAlarmTimeHour(c.getInt(c.getColumnIndex("AlarmTimeHour")));
                    model.setmAlarmTimeMin(c.getInt(c.getColumnIndex("AlarmTimeMin")));
                    // Boolean.valueOf turns NULL or any text but true into false, so Repeat's
                    // stored 0 default reads as false.
                    model.setmVibrate(Boolean.valueOf(c.getString(c.getColumnIndex("Vibrate"))));
                    model.setmLabel(c.getString(c.getColumnIndex("Label")));
                    model.setmSnooze(Boolean.valueOf(c.getString(c.getColumnIndex("Snooze"))));
                    model.setmRepeat(Boolean.valueOf(c.getString(c.getColumnIndex("Repeat"))));
                    model.setmEnable(Boolean.valueOf(c.getString(c.getColumnIndex("Enable"))));
                    list.add(model);
                    c.moveToNext();
                }
                c.close();
            }
        return list;
    }

    /**
     * Returns the alarms whose Enable text equals the argument; SQLite's = on text is
     * case-sensitive, so True does not match true. Enable itself is neither selected nor set on
     * the returned models.
     */
    public List<AlarmMainModel> getAlarmMainEnableId(String enable){
        List<AlarmMainModel> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String query = "select _id,"
                + "AlarmTimeHour,"
                + "AlarmTimeMin,"
                + "Repeat,"
                + "Label,"
                + "Vibrate,"
                + "Snooze"
                + " from tbl_AlarmMain"
                + " where Enable = '"+enable+"'";
        Cursor c = sqLiteDatabase.rawQuery(query,null);
        if(c != null) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                AlarmMainModel model = new AlarmMainModel();
                model.setmId(c.getInt(c.getColumnIndex("_id")));
                model.setmAlarmTimeHour(c.getInt(c.getColumnIndex("AlarmTimeHour")));
                model.setmAlarmTimeMin(c.getInt(c.getColumnIndex("AlarmTimeMin")));
                model.setmVibrate(Boolean.valueOf(c.getString(c.getColumnIndex("Vibrate"))));
                model.setmLabel(c.getString(c.getColumnIndex("Label")));
                model.setmSnooze(Boolean.valueOf(c.getString(c.getColumnIndex("Snooze"))));
                model.setmRepeat(Boolean.valueOf(c.getString(c.getColumnIndex("Repeat"))));
                list.add(model);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }

    /**
     * Loads one alarm's time, label and flags, but not its _id or Enable, so those keep whatever
     * AlarmMainModel starts with. The id must exist: with no matching row, moveToFirst fails and
     * the first getInt throws.
     */
    public AlarmMainModel getDataAlarmMain (int id){
        AlarmMainModel model = new AlarmMainModel();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "select AlarmTimeHour,"
                + "AlarmTimeMin,"
                + "Vibrate,"
                + "Label,"
                + "Snooze,"
                + "Repeat from tbl_AlarmMain where _id="+id;
        Cursor c = sqLiteDatabase.rawQuery(query,null);
            if(c != null) {
                c.moveToFirst();
                model.setmAlarmTimeHour(c.getInt(c.getColumnIndex("AlarmTimeHour")));
                model.setmAlarmTimeMin(c.getInt(c.getColumnIndex("AlarmTimeMin")));
                model.setmVibrate(Boolean.valueOf(c.getString(c.getColumnIndex("Vibrate"))));
                model.setmLabel(c.getString(c.getColumnIndex("Label")));
                model.setmSnooze(Boolean.valueOf(c.getString(c.getColumnIndex("Snooze"))));
                model.setmRepeat(Boolean.valueOf(c.getString(c.getColumnIndex("Repeat"))));
                c.close();
            }
        return model;
    }

    /**
     * On an empty table max(_id) is NULL, which Android's SQLite cursor reads through getInt as 0,
     * so insertAlarmMain produces 7. A null cursor instead gives 1, and so an id of 8.
     */
    private int getMaxId(){
        int id = 1;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select max(_id) from tbl_AlarmMain",null);
        if(cursor != null){
            cursor.moveToFirst();
            id = cursor.getInt(0);
            cursor.close();
        }else{
            return 1;
        }

        return id;
    }

    /**
     * Adds the seven day rows for an alarm just created by insertAlarmMain, each with _id at a
     * fixed offset: Su +1, M +2, T +3, W +4, Th +5, F +6, S +7, so ordering by _id lists Su first.
     * With the seeded catalog, alarm 7 gets 8 Su to 20, 9 M to 1, 10 T to 4, 11 W to 6, 12 Th to
     * 9, 13 F to 16 and 14 S to 18. A day missing from the map puts the literal null into a NOT
     * NULL column and that insert fails.
     */
    public boolean insertAlarmDayRingtone(int id){

        HashMap<String,Integer> ringtoneList = getAlarmDefaultRingtone("true");
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Each insert runs on its own without a transaction, so a failure part way leaves the
        // earlier day rows in place and returns false.
        try {
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDay(_id,Alarm_id,DayName,AlarmDefaultId) VALUES("
                    + (id+2) + ","+ id + ",'M', "+ ringtoneList.get("M") + ")");
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDay(_id,Alarm_id,DayName,AlarmDefaultId) VALUES("
                    + (id+3) + ","+ id + ",'T', " + ringtoneList.get("T") + ")");
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDay(_id,Alarm_id,DayName,AlarmDefaultId) VALUES("
                    + (id+4) + ","+ id + ",'W', "+ ringtoneList.get("W") + ")");
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDay(_id,Alarm_id,DayName,AlarmDefaultId) VALUES("
                    + (id+5) + ","+ id + ",'Th', "+ ringtoneList.get("Th") + ")");
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDay(_id,Alarm_id,DayName,AlarmDefaultId) VALUES("
                    + (id+6) + ","+ id + ",'F', "+ ringtoneList.get("F") + ")");
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDay(_id,Alarm_id,DayName,AlarmDefaultId) VALUES("
                    + (id+7) + ","+ id + ",'S', "+ ringtoneList.get("S") + ")");
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDay(_id,Alarm_id,DayName,AlarmDefaultId) VALUES("
                    + (id+1) + ","+ id + ",'Su', "+ ringtoneList.get("Su") + ")");

            return true;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Sets DayEnable on the one row that matches both the alarm id and the day code. day must be
     * one of M, T, W, Th, F, S or Su, otherwise nothing changes and true is still returned.
     * isEnable should be true or false, since getAlarmRingtoneAlarmIdEnable matches only the text
     * true.
     */
    public boolean updateAlarmDayRingtone(int _id,String day, String isEnable){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.execSQL("update tbl_AlarmDay set "
                    + "DayEnable = '"+isEnable + "' where Alarm_id"
                    +" = " + _id + " and DayName = '"+day+"'");
            return true;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Rewrites one day row, chosen by its own _id, with every editable field from the model.
     * AlarmDefaultId is bound as text, and the column's INTEGER affinity stores a numeric string
     * as an integer.
     */
    public boolean updateAlarmDay(AlarmDayModel alarmDayModel){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            // values are bound so that ringtone URIs containing quotes are stored as given
            sqLiteDatabase.execSQL("update tbl_AlarmDay set "
                    + "AlarmDefaultId = ?,"
                    + "DayEnable = ? ,"
                    + "RingtoneUri = ?,"
                    + "DayName = ?"
                    + " where _id = " + alarmDayModel.getmId(),
                    new Object[]{String.valueOf(alarmDayModel.getmAlarmDefaultId()), String.valueOf(alarmDayModel.ismDayEnable()),
                            String.valueOf(alarmDayModel.getmRingtoneUri()), alarmDayModel.getmDayName()});
            return true;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }
    }
    /**
     * Returns an alarm's day rows ordered by _id, which the offsets of insertAlarmDayRingtone
     * arrange as Su, M, T, W, Th, F, S. Alarm_id is selected but not copied into the models. An
     * alarm without day rows gives an empty list.
     */
    public List<AlarmDayModel> getAlarmRingtoneAlarmId(int alarmId){
        List<AlarmDayModel> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "select _id,"
                + "Alarm_id,"
                + "DayName,"
                + "AlarmDefaultId,"
                + "DayEnable,"
                + "RingtoneUri"
                + " from tbl_AlarmDay where Alarm_id="+alarmId
                +" order by _id";
        Cursor c = sqLiteDatabase.rawQuery(query,null);
            if(c != null) {
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    AlarmDayModel model = new AlarmDayModel();
                    model.setmId(c.getInt(c.getColumnIndex("_id")));
                    model.setmDayName(c.getString(c.getColumnIndex("DayName")));
                    model.setmAlarmDefaultId(c.getInt(c.getColumnIndex("AlarmDefaultId")));
                    model.setmRingtoneUri(c.getString(c.getColumnIndex("RingtoneUri")));
                    model.setmDayEnable(Boolean.valueOf(c.getString(c.getColumnIndex("DayEnable"))));
                    c.moveToNext();
                    list.add(model);
                }
                c.close();
            }
        return list;
    }

    /**
     * Same as getAlarmRingtoneAlarmId but keeps only days whose DayEnable is exactly the text
     * true. This leaves out both the 0 stored by the column default and any false written later.
     */
    public List<AlarmDayModel> getAlarmRingtoneAlarmIdEnable(int alarmId){
        List<AlarmDayModel> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "select _id,"
                + "Alarm_id,"
                + "DayName,"
                + "AlarmDefaultId,"
                + "DayEnable,"
                + "RingtoneUri"
                + " from tbl_AlarmDay where Alarm_id="+alarmId
                +" and DayEnable = 'true'  order by _id";
        Cursor c = sqLiteDatabase.rawQuery(query,null);
        if(c != null) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                AlarmDayModel model = new AlarmDayModel();
                model.setmId(c.getInt(c.getColumnIndex("_id")));
                model.setmDayName(c.getString(c.getColumnIndex("DayName")));
                model.setmAlarmDefaultId(c.getInt(c.getColumnIndex("AlarmDefaultId")));
                model.setmRingtoneUri(c.getString(c.getColumnIndex("RingtoneUri")));
                model.setmDayEnable(Boolean.valueOf(c.getString(c.getColumnIndex("DayEnable"))));
                c.moveToNext();
                list.add(model);
            }
            c.close();
        }
        return list;
    }

    /**
     * Joins each day row to its catalog entry, dropping days whose AlarmDefaultId matches no
     * catalog _id, and all days while the catalog is still empty. Values are read by column
     * position, so the select order must stay: 2 DayName, 3 RingtoneId, 4 DayEnable, 5
     * RingtoneUri. The row _id, Ringtone and ImageId are selected but not stored.
     */
    public List<AlarmDayModelJoin> getAlarmRingtoneAlarmIdJoin(int alarmId){
        List<AlarmDayModelJoin> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // b._Id resolves to the _id column because SQLite column names are case-insensitive; the
        // bare Alarm_id is unambiguous because only tbl_AlarmDay has that column.
        String query = "select a._id,"
                + "a.Alarm_id,"
                + "a.DayName,"
                + "b.RingtoneId,"
                + "a.DayEnable,"
                + "a.RingtoneUri,"
                + "b.Ringtone,"
                + "b.ImageId"
                + " from tbl_AlarmDay as a,"
                    + "tbl_AlarmDefault as b"
                + " where a.AlarmDefaultId = b._Id"
                + " and Alarm_id="+alarmId
                +" order by a._id";

        Cursor c = sqLiteDatabase.rawQuery(query,null);
        if(c != null) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                AlarmDayModelJoin model = new AlarmDayModelJoin();
                model.setmDayEnable(Boolean.valueOf(c.getString(4)));
                model.setmDayName(c.getString(2));
                model.setmRingtoneId(c.getInt(3));
                model.setmRingtoneUri(c.getString(5));
                list.add(model);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }

    /**
     * Single-day form of the join that also reads ImageIdPotrait from column position 8. dayName
     * is compared as exact text, so it must be one of the stored day codes. With no matching row,
     * moveToFirst fails and the first getString throws.
     */
    public AlarmDayModelJoin getAlarmRingtoneAlarmIdJoin(int alarmId, String dayName){
        AlarmDayModelJoin model = new AlarmDayModelJoin();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "select a._id,"
                + "a.Alarm_id,"
                + "a.DayName,"
                + "b.RingtoneId,"
                + "a.DayEnable,"
                + "a.RingtoneUri,"
                + "b.Ringtone,"
                + "b.ImageId ,"
                + "b.ImageIdPotrait"
                + " from tbl_AlarmDay as a,"
                + "tbl_AlarmDefault as b"
                + " where a.AlarmDefaultId = b._Id"
                + " and a.Alarm_id="+alarmId
                + " and a.DayName = '"+dayName+"'"
                +" order by a._id";

        Cursor c = sqLiteDatabase.rawQuery(query,null);
        if(c != null) {
            c.moveToFirst();
            model.setmDayEnable(Boolean.valueOf(c.getString(4)));
            model.setmDayName(c.getString(2));
            model.setmImageIdPotrait(c.getInt(8));
            model.setmRingtoneId(c.getInt(3));
            model.setmRingtoneUri(c.getString(5));
            c.close();
        }
        return model;
    }

    /**
     * Works like getAlarmRingtoneAlarmId, but also fills a title for each row by passing its
     * RingtoneUri and context to AlarmUtil.getRingtoneTitle. A day that was never edited passes
     * the Empty default as its URI.
     */
    public List<AlarmDayModel> getAlarmRingtone(int id,Context context){
        List<AlarmDayModel> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "select _id,"
                + "DayName,"
                + "AlarmDefaultId,"
                + "DayEnable,"
                + "RingtoneUri"
                + " from tbl_AlarmDay where Alarm_id="+id
                +" order by _id";
        Cursor c = sqLiteDatabase.rawQuery(query,null);
        if(c != null) {
            c.moveToFirst();
            while (c.isAfterLast() == false){
                AlarmDayModel model = new AlarmDayModel();
                model.setmId(c.getInt(c.getColumnIndex("_id")));
                model.setmDayEnable(Boolean.valueOf(c.getString(c.getColumnIndex("DayEnable"))));
                model.setmDayName(c.getString(c.getColumnIndex("DayName")));
                model.setmRingtoneUri(c.getString(c.getColumnIndex("RingtoneUri")));
                model.setmAlarmDefaultId(c.getInt(c.getColumnIndex("AlarmDefaultId")));
                model.setmRingtoneUriTitle(AlarmUtil.getRingtoneTitle(model.getmRingtoneUri(),context));
                list.add(model);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }

    /**
     * Takes an alarm id, not a day row _id, and removes all seven day rows of that alarm; it is
     * the counterpart of deleteAlarmMain.
     */
    public boolean deleteAlarmDayRingtone(int _id){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try{
            sqLiteDatabase.execSQL("delete from tbl_AlarmDay where Alarm_id = " + _id);
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Writes the fixed 24-row catalog. The _id values are explicit and do not follow OrderId; for
     * example, OrderId 2 has _id 22. Because day rows store these ids, each id must keep naming
     * the same entry across onUpgrade rebuilds. Each day code has exactly one row with Default_Day
     * true: M 1, T 4, W 6, Th 9, F 16, S 18, Su 20. The first failing insert, such as a repeated
     * Ringtone, skips the remaining rows and returns false.
     */
    private boolean insertAllAlarmDefault(SQLiteDatabase sqLiteDatabase ){

      //Default Values

        try {
            // The numeric columns are given as quoted text, and their INTEGER affinity stores
            // these numeric strings as integers.
            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(1,'M','Jai Shiv Shankar Namami Shankar','2131623937','2131230810','true','2131230811',1)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(22,'M','Aaya Shivratri Tyohar','2131623936','2131230922','false','2131230925',2)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(23,'M','Hey Shiv Shankar Param Manohar','2131623959','2131230920','false','2131230923',3)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(2,'M','Jata Joot Mein Shivji Ke','2131623938','2131230812','false','2131230813',4)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(3,'M','Om Jai Shiv Shankar Tihare','2131623939','2131230921','false','2131230924',5)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(4,'T','Jai Ganesh Gannath','2131623940','2131230816','true','2131230817',6)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(5,'T','Rakh Laaz Meri Ganpati','2131623941','2131230818','false','2131230819',7)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(6,'W','Govind Jai Jai','2131623943','2131230842','true','2131230843',8)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(7,'W','Aarti Kunj Bihari Ki','2131623942','2131230840','false','2131230841',9)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(8,'W','Shyam Aan Baso Vrindavan','2131623944','2131230890','false','2131230892',10)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(24,'W','Hari Bol','2131623958','2131230889','false','2131230891',11)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(9,'Th','Jai Raghunandan Jai Siyaram','2131623945','2131230850','true','2131230851',12)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(10,'Th','Kabhi Ram Banke','2131623946','2131230852','false','2131230853',13)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(11,'Th','Raghupati Raghav Raja Ram','2131623947','2131230913','false','2131230914',14)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(12,'Th','Aarti Kijiye Shri Raghuvar Ki','2131623948','2131230850','false','2131230851',15)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(13,'Th','Ram Dhun','2131623949','2131230911','false','2131230916',16)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(14,'Th','Shri Ram Chandra Kripalu','2131623950','2131230912','false','2131230915',17)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(15,'Th','Siddh Choupaiyan','2131623951','2131230911','false','2131230916',18)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(17,'F','Jai Ambe Durge','2131623953','2131230860','false','2131230861',19)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(16,'F','Aarti Laxmi Maa ki','2131623952','2131230858','true','2131230859',20)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(18,'S','Mahabir Hanuman Gusai','2131623954','2131230863','true','2131230864',21)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(19,'S','Ram Doot Mahabir Hanuman','2131623955','2131230865','false','2131230866',22)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(21,'Su','Hare Rama Hare Krishna','2131623956','2131230869','false','2131230870',23)");

            sqLiteDatabase.execSQL("INSERT INTO tbl_AlarmDefault (_id,DayName,Ringtone,RingtoneId,ImageId,Default_Day,ImageIdPotrait,OrderId"
                    + ") VALUES(20,'Su','Om Jai Jagdish Hare','2131623957','2131230871','true','2131230872',24)");


        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Lists the whole catalog by OrderId, which groups entries by day code from M through Su.
     * Default_Day and ImageIdPotrait are not read.
     */
    public List<AlarmDefaultModel> getAlarmDefault(){
        List<AlarmDefaultModel>  list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "select _id,"
                + "Ringtone,"
                + "RingtoneId,"
                + "ImageId,"
                + "DayName"
                + " from tbl_AlarmDefault order by OrderId";
        Cursor c = sqLiteDatabase.rawQuery(query,null);
        if(c != null) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                AlarmDefaultModel model = new AlarmDefaultModel();
                model.setmId(c.getInt(c.getColumnIndex("_id")));
                model.setmDayName(c.getString(c.getColumnIndex("DayName")));
                model.setmRingtoneId(c.getInt(c.getColumnIndex("RingtoneId")));
                model.setmRingtoneName(c.getString(c.getColumnIndex("Ringtone")));
                model.setmImageId(c.getInt(c.getColumnIndex("ImageId")));
                list.add(model);
                c.moveToNext();
            }
            c.close();
        }

        return list;
    }

    /**
     * Maps each day code to the _id of a catalog row whose Default_Day text equals the argument.
     * Rows arrive in _id order and put overwrites, so when a day has several matches the highest
     * _id wins. With the seeds and true, each day has one match: M 1, T 4, W 6, Th 9, F 16, S 18,
     * Su 20. With false, M would map to 23. An empty catalog gives an empty map.
     */
    private HashMap<String,Integer> getAlarmDefaultRingtone(String isDefaultDay){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        HashMap<String,Integer> list = new HashMap<>();
        String query = "select _id,"
                + "Ringtone,"
                + "RingtoneId,"
                + "ImageId,"
                + "DayName"
                + " from tbl_AlarmDefault where Default_Day = '"+isDefaultDay+"'"
                +" order by _id";
        Cursor c = sqLiteDatabase.rawQuery(query,null);
        if(c != null) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                list.put(c.getString(c.getColumnIndex("DayName")),c.getInt(c.getColumnIndex("_id")));
                c.moveToNext();
            }
            c.close();
        }

        return list;
    }

}
