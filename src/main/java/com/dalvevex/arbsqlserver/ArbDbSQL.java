/*
 * Wraps five database backends (SQLite, a client protocol, a web endpoint, MySQL and MSSQL) behind
 * one object; typeSQL, taken from the connection passed to excute, picks the single backend that
 * is created and used. Most public methods are an if-chain on typeSQL that forwards to that
 * backend or returns a neutral value (false, "", 0 or null) when the backend lacks the feature or
 * typeSQL matches no branch. open() resets the usage counters and opens the chosen backend; each
 * query entry point updates those counters and can trace its SQL. Script helpers split SQL text
 * into batches at lines reading GO, rewrite MSSQL syntax line by line, and run each batch through
 * execute. Transactions are begin, success and rollback calls gated by IsTransaction.
 */
package com.dalvevex.arbsqlserver;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbDeveloper;
import com.dalvevex.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ArbDbSQL {
    private Context activity;

    /**
     * Error codes used as prefixes for messages logged by the catch blocks below; each code is
     * passed with the exception text to addMessage or addError.
     */
    private final String Error000 = "ArbDbSQL 000";
    private final String Error001 = "ArbDbSQL 001";
    private final String Error002 = "ArbDbSQL 002";
    private final String Error003 = "ArbDbSQL 003";
    private final String Error004 = "ArbDbSQL 004";
    private final String Error005 = "ArbDbSQL 005";
    private final String Error006 = "ArbDbSQL 006";
    private final String Error007 = "ArbDbSQL 007";
    private final String Error008 = "ArbDbSQL 008";
    private final String Error009 = "ArbDbSQL 009";

    /**
     * Gates the three transaction methods: while false they return at once. excute sets it true
     * only for MySQL and MSSQL, so the SQLite, client and web transaction branches run only if a
     * caller sets this public flag.
     */
    public boolean IsTransaction = false;

    /**
     * Local SQL log used when isMesGeneral is false; addMesSQL empties it once it passes 100000
     * characters, so it only ever holds a recent stretch of traces.
     */
    public String mesSQL = "";

    /**
     * excute assigns only the field matching typeSQL; the other four stay null, so every dispatch
     * tests typeSQL before touching one.
     */
    private ArbSQLite conLite;
    private ArbMySQL conMy;
    private ArbMSSQL conSQL;
    private ArbSQLClient conClient;
    private ArbSQLUrl conWeb;

    public ArbSQLClass.TypeSQL typeSQL;
    public ArbSQLClass.TConnection connection;

    public void addMessage(String mes){
        ArbSQLGlobal.addMes(mes);
    }

    /**
     * With isMesGeneral the text goes to the shared ArbSQLGlobal log; otherwise it is appended to
     * mesSQL with a newline. The size check runs before the append, so a buffer of 100001
     * characters is cleared and then holds only the new line.
     */
    public void addMesSQL(String mes){
        if(isMesGeneral){
            ArbSQLGlobal.addSQL(mes);
        }
        else {
            if (mesSQL.length() >  100000) {
                mesSQL = "";
            }
            mesSQL = mesSQL + mes + "\n";
        }
    }

    /**
     * Callback the client backend reaches, through setGetOperation, to ask the host for an
     * operation's result.
     */
    public interface OnGetOperation{
        String onGetOperation(final String operation ,String operationPatern);
    }
    public OnGetOperation mOnGetOperation;

    /**
     * Notified through setClientClose when the client backend reports that its connection closed.
     */
    public interface OnClientClose{
        void onClientClose();
    }
    public OnClientClose mOnClientClose;

    /**
     * Builds a connection from one string used as both database and text; its type is whatever
     * TConnection(0) sets, and that type decides which backend excute creates.
     */
    public ArbDbSQL(Context activity, String connectionStr, boolean isMesGeneral) {
        ArbSQLClass.TConnection connection = new ArbSQLClass.TConnection(0);
        connection.database = connectionStr;
        connection.text = connectionStr;
        excute(activity,connection,isMesGeneral);
    }

    public ArbDbSQL(Context activity, ArbSQLClass.TConnection connection, boolean isMesGeneral) {
        excute(activity,connection,isMesGeneral);
    }

    /**
     * Records the settings and creates only the backend for connection.type; an unmatched type
     * creates none, leaving every dispatch on its fallback. For the four network backends the
     * stored password goes through ArbSQLGlobal.decrypt before use.
     */
    public void excute(Context activity, ArbSQLClass.TConnection connection, boolean isMesGeneral) {
        addMessage("ArbDbSQL: Start");
        this.connection = connection;
        // SQL tracing follows the global developer flag, so any earlier isMesCPU value is
        // overwritten on each excute call.
        isMesCPU = ArbDeveloper.isSql;
        this.isMesGeneral = isMesGeneral;
        this.activity = activity;
        typeSQL = connection.type;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            addMessage("ArbDbSQL: SQLite");
            conLite = new ArbSQLite(activity, connection.database);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            addMessage("ArbDbSQL: ClientSQL");
            conClient = new ArbSQLClient(activity, connection.server, connection.database, connection.username, ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout);
            // The anonymous listeners call back into this object when the event fires, so
            // listeners set later with setOnGetOperation or setOnClientClose are still reached.
            conClient.setOnGetOperation(new ArbSQLClient.OnGetOperation() {
                @Override
                public String onGetOperation(final String operation ,String operationPatern) {
                    return setGetOperation(operation,operationPatern);
                }
            });
            conClient.setOnClientClose(new ArbSQLClient.OnClientClose() {
                @Override
                public void onClientClose() {
                    setClientClose();
                }
            });
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            addMessage("ArbDbSQL: WebSQL");
            conWeb = new ArbSQLUrl(activity, connection.server, connection.database, connection.username, ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout, connection.isStartSSL);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            addMessage("ArbDbSQL: Mysql");
            conMy = new ArbMySQL(activity, connection.server, connection.database, connection.username, ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout);
            // Only the MySQL and MSSQL branches switch the transaction methods on.
            IsTransaction = true;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            addMessage("ArbDbSQL: MSSQL");
            conSQL = new ArbMSSQL(activity, connection.server, connection.database, connection.username, ArbSQLGlobal.decrypt(connection.password), connection.port, connection.timeout);
            IsTransaction = true;
        }

    }

    /**
     * Usage counters, reset by open(). Each query entry point raises indexProcessorTotal and one
     * category counter before dispatching, so a call that then fails is still counted.
     */
    public int indexProcessorTotal = 0;
    public int indexProcessorSelect = 0;
    public int indexProcessorExecute = 0;
    public int indexProcessorStatement = 0;
    public int indexProcessorQuery = 0;

    public int indexTransactionBegin = 0;
    public int indexTransactionRollback = 0;
    public int indexTransactionSuccessful = 0;

    /**
     * Sums the four category counters; indexProcessorTotal is kept separately and is the number
     * shown in the trace lines.
     */
    public int getTotalProcessor(){
        return indexProcessorSelect+indexProcessorExecute+indexProcessorStatement+indexProcessorQuery;
    }

    /**
     * isMesGeneral is overwritten by excute from the constructor argument. isMesError is copied
     * into the backend only by open(), so a later change does not reach the backend until open()
     * runs again.
     */
    private boolean isMesGeneral = true;
    public boolean isMesCPU = false;
    public boolean isMesError = true;

    /**
     * Table name handed to the client backend in open(); no other backend receives it.
     */
    public String tableCheck ="Users";
    /**
     * Resets every counter, pushes isMesError (and for the client, tableCheck) into the chosen
     * backend, and returns that backend's open() result; false when typeSQL matches no backend.
     */
    public boolean open() {
        indexProcessorTotal = 0;
        indexProcessorSelect = 0;
        indexProcessorExecute = 0;
        indexProcessorStatement = 0;
        indexProcessorQuery = 0;

        indexTransactionBegin = 0;
        indexTransactionRollback = 0;
        indexTransactionSuccessful = 0;
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            conLite.isMesError = isMesError;
            return conLite.open();
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            conClient.tableCheck = tableCheck;
            conClient.isMesError = isMesError;
            return conClient.open();
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            conWeb.isMesError = isMesError;
            return conWeb.open();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            conMy.isMesError = isMesError;
            return conMy.open();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            conSQL.isMesError = isMesError;
            return conSQL.open();
        }

        return false;
    }

    /**
     * Reports the backend's isContact flag as it stands; nothing is queried here.
     */
    public boolean isContact() {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.isContact;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.isContact;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.isContact;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return conMy.isContact;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return conSQL.isContact;
        }

        return false;
    }

    public boolean checkOptionsExists() {
        return checkTableExists("Options", "options");
    }
    /**
     * Passes both the generic and the SQLite spelling of the table name; each backend chooses the
     * one it uses.
     */
    public boolean checkTableExists(String name, String nameSQLite) {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.checkTableExists(name, nameSQLite);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.checkTableExists(name, nameSQLite);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.checkTableExists(name, nameSQLite);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return conMy.checkTableExists(name, nameSQLite);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return conSQL.checkTableExists(name, nameSQLite);
        }

        return false;
    }

    /**
     * Counts and optionally traces the query, then returns the backend's single field value; how
     * defaultValue is applied is up to the backend. An unmatched typeSQL returns "".
     */
    public String getValueSQL(String sql, String nameField,String defaultValue) {
        indexProcessorTotal++;
        indexProcessorSelect++;
        if (isMesCPU) {
            addMesSQL("------------" + "getValueSQL: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.getValueSQL(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.getValueSQL(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.getValueSQL(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return conMy.getValueSQL(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return conSQL.getValueSQL(sql, nameField,defaultValue);
        }

        return "";
    }

    /**
     * Same counting and tracing as getValueSQL, including its trace label, but calls the backend
     * variant declared to throw, so backend errors can reach the caller.
     */
    public String getValueSqlException(String sql, String nameField,String defaultValue) throws Exception {
        indexProcessorTotal++;
        indexProcessorSelect++;
        if (isMesCPU) {
            addMesSQL("------------" + "getValueSQL: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.getValueSqlException(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.getValueSqlException(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.getValueSqlException(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return conMy.getValueSqlException(sql, nameField,defaultValue);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return conSQL.getValueSqlException(sql, nameField,defaultValue);
        }

        return "";
    }

    /**
     * Throwing form of statement execution: backend exceptions propagate, and an unmatched typeSQL
     * silently does nothing. Unlike execute, blank SQL is not filtered out.
     */
    public void execSQL(String sql) throws Exception {
        indexProcessorExecute++;
        indexProcessorTotal++;
        if (isMesCPU) {
            addMesSQL("------------" + "execSQL: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            conLite.execSQL(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            conClient.execSQL(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            conWeb.execSQL(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            conMy.execSQL(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            conSQL.execSQL(sql);
        }
    }

    /**
     * Boolean form used by the script helpers. A blank or whitespace-only string returns true
     * without counting or reaching the backend; a null makes trim throw, which the catch turns
     * into false.
     */
    public boolean execute(String sql) {
        try {
            if (sql.trim().equals("")) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        indexProcessorExecute++;
        indexProcessorTotal++;
        if (isMesCPU) {
            addMesSQL("------------" + "execute: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.execute(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.execute(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.execute(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return conMy.execute(sql);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return conSQL.execute(sql);
        }

        return false;
    }

    /**
     * Statement batch for the web backend: addHistorySql appends each statement plus ';', so
     * adding "A" then "B" gives "A;B;".
     */
    private String historySQL = "";

    public void clearHistorySql(){
        historySQL = "";
    }

    public void addHistorySql(String sql) {
        historySQL = historySQL + sql;
        historySQL = historySQL + ";";
    }
    /**
     * Only the web backend runs the collected batch; every other type returns false. The history
     * is not cleared here, so it stays until clearHistorySql is called.
     */
    public boolean executeHistorySql() throws Exception {

        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.executeHistorySql(historySQL);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return false;
        }
        return false;
    }
    /**
     * Builds a dialect-specific string concatenation; for fields a and b, SQLite and client give
     * "a || b", web and MySQL give " CONCAT(a, b) ", and MSSQL gives " a + b ". An unmatched type
     * gives "".
     */
    public String sumFieldString(String field1, String field2) {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return  field1 + " || " + field2;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return  field1 + " || " + field2;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return  " CONCAT(" + field1 + ", " + field2 + ") ";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return  " CONCAT(" + field1 + ", " + field2 + ") ";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return " " + field1 + " + " + field2 + " ";
        }
        return "";
    }
    /**
     * Three-field form of the same rule, e.g. MSSQL gives " a + b + c ".
     */
    public String sumFieldString(String field1, String field2,String field3) {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return  field1 + " || " + field2 + " || " + field3;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return  field1 + " || " + field2 + " || " + field3;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return  " CONCAT(" + field1 + ", " + field2 + ", " + field3 + ") ";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return  " CONCAT(" + field1 + ", " + field2 + ", " + field3 + ") ";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return " " + field1 + " + " + field2 + " + " + field3 + " ";
        }
        return "";
    }
    /**
     * Only MSSQL gets an explicit cast, e.g. Price becomes CONVERT(varchar, Price); other dialects
     * get the field unchanged.
     */
    public String convertToStr(String field) {
        if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return "CONVERT(varchar, " + field + ")";
        }
        return field;
    }
    /**
     * SQLite is local, so it reports connected without checking; the other types ask their
     * backend.
     */
    public boolean checkConnect() {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return true;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.checkConnect();
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.checkConnect();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return conMy.checkConnect();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return conSQL.checkConnect();
        }

        return false;
    }

    /**
     * Only the web backend supplies a version; the other types return 0.
     */
    public int getVersion() {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return 0;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return 0;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.getVersion();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return 0;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return 0;
        }

        return 0;
    }

    /**
     * Like getVersion, only the web backend answers; others give "".
     */
    public String getIP() {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.getIP();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return "";
        }

        return "";
    }

    /**
     * Server date-time also comes only from the web backend.
     */
    public String getDateTime() {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.getDateTime();
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return "";
        }

        return "";
    }

    /**
     * Image refresh exists only for the web backend; every other type returns false.
     */
    public boolean updateImages(String table, boolean isGUID) {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.updateImages(table, isGUID);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return false;
        }
        return false;
    }

    /**
     * Builds " select fieldID from table", adding " where " + where when where is non-empty; e.g.
     * ("Users", "Name", "ID=1", "?") runs " select Name from Users where ID=1". fieldID is also
     * the column name read back. A null where throws inside the try, which logs Error000 and
     * returns defaultValue.
     */
    public String getValue(String table, String fieldID, String where, final String defaultValue) {
        try {
            String sql = " select " + fieldID + " from " + table;
            if (!where.equals("")){
                sql = sql + " where " + where;
            }
            return getValueSQL(sql, fieldID,defaultValue);
        } catch (Exception ex) {
            addMessage(Error000 + ": "+ex.getMessage());
            return defaultValue;
        }
    }
    public String getValueStr(String table, String fieldID, String where, String defaultValue) {
        return getValue(table, fieldID,where, defaultValue);
    }

    /**
     * Same lookup with a fixed GUID-shaped string as the default, which is returned when the
     * lookup fails.
     */
    public String getValueGuid(String table, String fieldID, String where) {
        final String defaultValue = "00000000-0000-0000-0000-000000000000";
        return getValue(table, fieldID,where, defaultValue);
    }

    /**
     * Calls getValue with "" as the default so that an empty string, including getValue's own
     * failure result, maps to defaultValue. Text such as "12.5" fails parseInt, logs Error001 and
     * also gives defaultValue.
     */
    public int getValueInt(String table, String fieldID, String where, int defaultValue) {
        String value = getValue(table, fieldID,where, "");
        if (value.equals("")) {
            return defaultValue;
        } else {

            try {
                return Integer.parseInt(value);
            } catch (Exception ex) {
                addMessage(Error001 + ": "+ex.getMessage());
                return defaultValue;
            }
        }
    }
    /**
     * Reads Max(fieldID) aliased as Num with "0" as the default; unlike the other helpers, backend
     * errors propagate. How a non-numeric result converts is up to ArbConvert.StrToInt.
     */
    public int getValueMax(String table, String fieldID, String where) throws Exception {
        String sql = " select Max(" + fieldID + ") as Num from " + table;
        if (!where.equals("")){
            sql = sql + " where " + where;
        }
        return ArbConvert.StrToInt(getValueSqlException(sql, "Num","0"));

    }

    public int getCount(String table) {
        return getCount(table, "");
    }
    /**
     * Count(*) aliased as Num, read through getIntSQL with 0 as the default; an empty where counts
     * the whole table, e.g. getCount("Users") runs " select Count(*) as Num from Users".
     */
    public int getCount(String table, String where) {
        String sql = " select Count(*) as Num from " + table;
        if (!where.equals("")){
            sql = sql + " where " + where;
        }
        return getIntSQL(sql, "Num",0);
    }
    /**
     * "1" and "0" are mapped first so that bit columns stored as digits read correctly; any other
     * text goes to Boolean.parseBoolean, which is true only for "true" in any letter case, so
     * "yes" gives false. Empty text means defaultValue.
     */
    public boolean getValueBool(String table, String fieldID, String where, boolean defaultValue) {
        String value = getValue(table, fieldID,where, "");
        try {
            if (value.equals("")) {
                return defaultValue;
            } else {

                if (value.equals("1")) {
                    return true;
                } else if (value.equals("0")) {
                    return false;
                } else {
                    return Boolean.parseBoolean(value);
                }
            }
        } catch (Exception ex) {
            addMessage(Error002 + ": "+ex.getMessage());
            return defaultValue;
        }
    }

    /**
     * Same empty-means-default rule as getValueInt; e.g. "3.75" gives 3.75, while "abc" logs
     * Error003 and gives defaultValue.
     */
    public double getValueDouble(String table, String fieldID, String where, double defaultValue) {
        String value = getValue(table, fieldID,where, "");
        if (value.equals("")) {
            return defaultValue;
        } else {

            try {
                return Double.parseDouble(value);
            } catch (Exception ex) {
                addMessage(Error003 + ": "+ex.getMessage());
                return defaultValue;
            }
        }
    }


    /**
     * The default travels as text through getValueSQL and back through ArbConvert.StrToInt, e.g. a
     * default of 0 is sent as "0".
     */
    public int getIntSQL(String sql, String nameField, int defaultValue) {
        return ArbConvert.StrToInt(getValueSQL(sql, nameField,Integer.toString(defaultValue)));

    }

    /**
     * Same round trip for doubles: a default of 0 is sent as "0.0" by Double.toString.
     */
    public double getDoubleSQL(String sql, String nameField, double defaultValue) {
        return ArbConvert.StrToDouble(getValueSQL(sql, nameField,Double.toString(defaultValue)));

    }

    /**
     * Rewrites one MSSQL script line for the target dialect by plain substring replacement, so
     * each pattern matches anywhere in the line and is case-sensitive. Both conversions drop the
     * ARABIC_CI_AI collation, replace GETDATE() with a fixed literal, map nvarchar to varchar and
     * the image and varbinary data columns to BLOB, and strip foreign keys. Any other convertType
     * returns the line unchanged.
     */
    private String curructLine(String lineStr, ArbSQLClass.ConvertFile convertType) {

        String resultStr = lineStr;
        if (convertType == ArbSQLClass.ConvertFile.MssqlToSqlite) {
            resultStr = lineStr.replace("COLLATE ARABIC_CI_AI", " ");
            resultStr = resultStr.replace("GETDATE()", " '2000-01-01 00:00:00' ");
            resultStr = resultStr.replace("nvarchar", "varchar");

            resultStr = resultStr.replace("Data image NULL", "Data BLOB NULL");
            resultStr = resultStr.replace("Logo image NULL", "Logo BLOB NULL");

            resultStr = resultStr.replace("Data varbinary(Max) NULL", "Data BLOB NULL");

            // Text 0x0 becomes the same GUID-shaped string that getValueGuid uses as its default.
            resultStr = resultStr.replace("0x0", "00000000-0000-0000-0000-000000000000");

            // An inline column reference is cut off and replaced by " ,", e.g. "  CustID int
            // FOREIGN KEY REFERENCES Customers(ID)," becomes "  CustID int  ,". The test is index
            // > 0, so a line that starts with the phrase is left whole.
            int index = resultStr.indexOf("FOREIGN KEY REFERENCES");
            if (index > 0) {
                resultStr = resultStr.substring(0,index) + " ,";
            }

            // Separate ALTER TABLE ... ADD FOREIGN KEY lines are emptied, and lines containing if
            // ((select count(*) from return "" so they drop out of the batch.
            if (resultStr.contains("ALTER TABLE") && resultStr.contains("ADD FOREIGN KEY" )) {
                resultStr = "";
            }
            if (resultStr.contains("if ((select count(*) from")) {
                return "";
            } else {
                return resultStr;
            }
        } else if (convertType == ArbSQLClass.ConvertFile.MssqlToMySQL) {
            resultStr = lineStr.replace("COLLATE ARABIC_CI_AI", " ");
            resultStr = resultStr.replace("GETDATE()", " '2000-01-01 00:00:00' ");
            resultStr = resultStr.replace("nvarchar", "varchar");

            resultStr = resultStr.replace("uniqueidentifier", "varchar(38)");
            resultStr = resultStr.replace("ROWGUIDCOL", " ");

            resultStr = resultStr.replace("Data image NULL", "Data BLOB NULL");
            resultStr = resultStr.replace("Logo image NULL", "Logo BLOB NULL");

            resultStr = resultStr.replace("Data varbinary(Max) NULL", "Data BLOB NULL");

            resultStr = resultStr.replace("0x0", "00000000-0000-0000-0000-000000000000");


            int index = resultStr.indexOf("FOREIGN KEY REFERENCES");
            if (index > 0) {
                resultStr = resultStr.substring(0,index) + " ,";
            }
            if (resultStr.contains("ALTER TABLE") && resultStr.contains("ADD FOREIGN KEY" )) {
                resultStr = "";
            }
            if (resultStr.contains("if ((select count(*) from")) {
                return "";
            } else {
                return resultStr;
            }
        }
        return resultStr;
    }

    /**
     * Runs a raw resource script: lines accumulate, each prefixed with a newline and passed
     * through curructLine, until a line exactly equal to GO; then the trimmed batch goes to
     * execute and the buffer restarts. Text after the last GO is never run. execute's result is
     * ignored, so true means only that the resource was read without an exception; an exception
     * logs Error004 and returns false.
     */
    public boolean executeFile(int resourceStr, ArbSQLClass.ConvertFile convertType) {

        try {
            InputStream ins = activity.getResources().openRawResource(resourceStr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ins));
            String stringLine;
            String sql = "";
            while ((stringLine = bufferedReader.readLine()) != null) {
                if (stringLine.equals("GO")) {
                    // For MySQL a batch containing lowercase "create table" gets InnoDB and utf8
                    // table options appended; the match is case-sensitive, so "CREATE TABLE" gets
                    // none.
                    if (convertType == ArbSQLClass.ConvertFile.MssqlToMySQL) {
                        if (sql.contains("create table")) {
                            sql = sql + " ENGINE=InnoDB DEFAULT CHARSET=utf8; ";
                        }
                    }
                    execute(ArbConvert.trimAll(sql));
                    sql = "";
                } else {
                    sql = sql + "\n" + curructLine(stringLine, convertType);
                }
            }
            ins.close();
            bufferedReader.close();
        } catch (Exception ex) {
            addMessage(Error004 + ": "+ex.getMessage());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same GO batching over an in-memory string, without dialect rewriting. Each pass cuts the
     * text at the next \n; a GO line must match exactly, so "GO\r" from CRLF text stays part of
     * the batch.
     */
    public boolean executeFileStr(String fileStr) {

        try {
            String str;

            String sql = "";
            while (fileStr.indexOf("\n") >= 0) {
                int index = fileStr.indexOf("\n");
                str = fileStr.substring(0, index);
                fileStr = fileStr.substring(index+1, fileStr.length());

                if (str.equals("GO")) {
                    execute(sql);
                    sql = "";
                } else {
                    sql = sql + "\n" + str;
                }
            }
            // After the loop any open batch runs, then the text after the last newline is trimmed
            // and run as its own call unless it is GO; e.g. "A\nB" runs "\nA" and then "B".
            if (!sql.equals(""))
            {
                execute(sql);
            }
            sql = fileStr.trim();
            if (!sql.equals(""))
            {
               if (!sql.equals("GO"))
                 execute(sql);
            }
        } catch (Exception ex) {
            addMessage(Error005 + ": "+ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Applies only the sections of an upgrade script newer than dbVersion. Lines are trimmed and
     * blank ones skipped; other lines pass through curructLine and are joined with spaces. A line
     * containing // is a version marker whose number is read from the third character on; the
     * first marker above dbVersion sets isStart, and since markers are no longer compared after
     * that, every later section runs too.
     */
    public boolean updateFile(int resourceStr, int dbVersion, ArbSQLClass.ConvertFile convertType) {

        try {
            addMessage("updateFile: " + Integer.toString(dbVersion));
            InputStream ins = activity.getResources().openRawResource(resourceStr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ins));
            String stringLine;
            String sql = "";
            boolean isStart = false;
            while ((stringLine = bufferedReader.readLine()) != null) {
                stringLine= stringLine.trim();
                if (stringLine.equals("GO")) {
                    // Before the start marker each batch is dropped at GO; after it, the batch is
                    // executed and echoed to the message log. E.g. dbVersion 3 with markers //2,
                    // //3, //4, //5 runs only the batches under //4 and //5.
                    if (isStart) {
                        if (convertType == ArbSQLClass.ConvertFile.MssqlToMySQL) {
                            if (sql.contains("create table")) {
                                sql = sql + " ENGINE=InnoDB DEFAULT CHARSET=utf8; ";
                            }
                        }
                        execute(sql);
                        addMessage(sql);
                        addMessage(" ");
                        addMessage("-----");
                    }
                    sql = "";
                } else if (stringLine.equals("")) {
//Skip
                } else {
                    if (stringLine.indexOf("//") < 0) {
                        sql = sql + " " + curructLine(stringLine, convertType) + " ";
                    } else {
                        if (!isStart) {
                            int v = ArbConvert.StrToInt(stringLine.substring(2, stringLine.length()));
                            addMessage("v: " + Integer.toString(v));
                            isStart = v > dbVersion;
                            if (isStart) {
                                addMessage("start v: " + Integer.toString(v));
                            }
                        }
                        // Each marker clears the pending text, so statements between the last GO
                        // and a marker are discarded.
                        sql = "";
                    }
                }
            }
            ins.close();
            bufferedReader.close();
        } catch (IOException ex) {
            addMessage(Error006 + ": "+ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Counts and traces the query, then hands every backend reference and typeSQL to ArbDbCursor
     * along with the SQL text.
     */
    public ArbDbCursor rawQuery(String sql) throws Exception {
        indexProcessorTotal++;
        indexProcessorQuery++;
        if (isMesCPU) {
            addMesSQL("------------" + "rawQuery: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        return new ArbDbCursor(typeSQL, conLite, conMy, conSQL, conClient, conWeb, sql);
    }

    public ArbSQLClass.FieldTable[] getFieldTable(String tableName) {
        ArbDbCursor tc = null;
        ArbSQLClass.FieldTable[] fields;
        try {
            String fType;
            String sqlInfo = "";
            String fName;
            fName = "";
            fType = "";
            int i = -1;
            if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
                sqlInfo = "pragma table_info(" + tableName + ")";
                fName = "name";
                fType = "type";
            } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
                sqlInfo = "pragma table_info(" + tableName + ")";
                fName = "name";
                fType = "type";
            } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
                sqlInfo = "show columns from " + tableName;
                fName = "Field";
                fType = "Type";
            } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
                sqlInfo = "show columns from " + tableName;
                fName = "Field";
                fType = "Type";
            } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                sqlInfo = "SELECT COLUMN_NAME, DATA_TYPE FROM information_schema.columns WHERE table_name = '" + tableName + "'";
                fName = "COLUMN_NAME";
                fType = "DATA_TYPE";
            }
            tc = rawQuery(sqlInfo);

            fields = new ArbSQLClass.FieldTable[tc.getCountRow()];

            String type;
            tc.moveToFirst();
            while (!tc.isAfterLast()) {
                type = tc.getStr(fType);
                i++;
                fields[i] = new ArbSQLClass.FieldTable();
                fields[i].Name = tc.getStr(fName);
                fields[i].Type = ArbSQLClass.TypeField.String;
                fields[i].TypeText = type;

                // Matching uses the whole lowercased type text, e.g. "int(11)" gives Integer,
                // "varchar(38)" gives GUID (tested before the varchar fallback), "varchar(50)"
                // stays String silently, and "text" stays String with a Not Found message. A type
                // with extra words, such as "int(10) unsigned", also falls through to that
                // message.
                if (type.toLowerCase().equals("int") || type.toLowerCase().equals("int(11)")) {
                    fields[i].Type = ArbSQLClass.TypeField.Integer;
                } else if (type.toLowerCase().equals("datetime")) {
                    fields[i].Type = ArbSQLClass.TypeField.DateTime;
                } else if (type.toLowerCase().equals("uniqueidentifier") ||
                        type.toLowerCase().equals("uniqueidentifier rowguidcol") ||
                        type.toLowerCase().equals("varchar(38)")) {
                    fields[i].Type = ArbSQLClass.TypeField.GUID;
                } else if (type.toLowerCase().equals("float")) {
                    fields[i].Type = ArbSQLClass.TypeField.Double;
                } else if (type.toLowerCase().equals("bit") || type.toLowerCase().equals("bit(1)")) {
                    fields[i].Type = ArbSQLClass.TypeField.Boolean;
                } else if (!(type.toLowerCase().indexOf("varchar") >= 0)) {
                    ArbGlobal.addMes("Not Found: " + type);
                }
                tc.moveToNext();
            }
        } catch (Exception ex) {
            // a failure while closing replaces the original error
            try {
                if (tc != null) {
                    tc.close();
                }
            } catch (Exception closeEx) {
                ex = closeEx;
            }
            addError(Error007, ex);
            return null;
        }
        // Normal path: close the cursor, then return the filled array; a failure while closing
        // discards it and returns null.
        try {
            if (tc != null) {
                tc.close();
            }
            return fields;
        } catch (Exception ex) {
            addError(Error007, ex);
            return null;
        }
    }

    /**
     * Errors reach ArbSQLGlobal only while isMesError is true; otherwise they are dropped.
     */
    private void addError(String erorrID, Exception ex) {
        if (isMesError) {
            ArbSQLGlobal.addError(erorrID, ex);
        }
    }

    /**
     * Counts as a statement and gives ArbDbStatement the same backend references and typeSQL that
     * rawQuery gives its cursor.
     */
    public ArbDbStatement compileStatement(String sql) throws Exception {
        indexProcessorTotal++;
        indexProcessorStatement++;
        if (isMesCPU) {
            addMesSQL("------------" + "compileStatement: " + Integer.toString(indexProcessorTotal));
            addMesSQL(sql);
            addMesSQL("------------------------------------");
        }
        return new ArbDbStatement(typeSQL, conLite, conMy, conSQL, conClient, conWeb, sql);
    }

    /**
     * Image lookup by GUID exists only for the client backend; all other types return null.
     */
    public String getImage(String Guid) throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return null;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.getImage(Guid);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return null;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return null;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return null;
        }

        return null;
    }

    /**
     * Sends an operator and option pair to the client backend and returns its reply; other types
     * return "".
     */
    public String sendOperation(String operator, String option) throws Exception {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return conClient.sendOperation(operator, option);
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return "";
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return "";
        }

        return "";
    }

    /**
     * Backup, restore and sample-database loading exist only for SQLite; every other type returns
     * false.
     */
    public boolean backupDB(final File destination, String operator, boolean isEncrypted) {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.backupDB(destination, operator, isEncrypted);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return false;
        }
        return false;
    }

    /**
     * Restore goes through the SQLite backend's restoreFile.
     */
    public boolean restoreDB(File destination, String operator) {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.restoreFile(destination, operator);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return false;
        }
        return false;
    }

    public boolean exampleDB(int resource) {
        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return conLite.exampleDB(resource);
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return false;
        }
        return false;
    }

    /**
     * Bitmap and file transfers exist only for the web backend; the other types return false or
     * null.
     */
    public boolean uploadBmp(Bitmap bitmap, String fileName) {

        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.uploadBmp(bitmap, fileName);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return false;
        }
        return false;
    }
    public Bitmap downloadImage(String fileName, String options ,boolean isLoad) throws Exception {

        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return null;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return null;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.downloadImage(fileName, options ,isLoad);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return null;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return null;
        }
        return null;
    }
    public boolean uploadFile(String sourceFileUri) {

        if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
            return conWeb.uploadFile(sourceFileUri);
        } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
            return false;
        } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            return false;
        }
        return false;
    }
    /**
     * For MySQL and MSSQL, beginning means turning auto-commit off; the other types call their
     * backend's beginTransaction. A failure is only logged, and the counter has already been
     * raised, so the begin count can exceed the transactions actually started.
     */
    public void transactionBegin() {
        if (!IsTransaction) {
            return;
        }
        try {
            if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
                indexTransactionBegin++;
                conLite.con.beginTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
                indexTransactionBegin++;
                conClient.beginTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
                indexTransactionBegin++;
                conWeb.beginTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
                indexTransactionBegin++;
                conMy.con.setAutoCommit(false);
            } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                indexTransactionBegin++;
                conSQL.con.setAutoCommit(false);
            }
        } catch (Exception ex) {
            addMessage("Error transactionBegin : "+ex.getMessage());

        }

    }

    /**
     * Marks success, then ends the transaction. The success step has its own catch so that the
     * ending step (endTransaction, or restoring auto-commit for MySQL and MSSQL) still runs after
     * a failed commit; a failure in that ending step is caught by the outer block and logged.
     */
    public void transactionSuccess() {
        if (!IsTransaction) {
            return;
        }
        try {
            if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
                indexTransactionSuccessful++;
                try
                {
                    conLite.con.setTransactionSuccessful();
                } catch (Exception ex) {
                    addMessage("Error transactionSuccess : " + ex.getMessage());
                }
                conLite.con.endTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
                indexTransactionSuccessful++;
                try
                {
                    conClient.setTransactionSuccessful();
                } catch (Exception ex) {
                    addMessage("Error transactionSuccess : " + ex.getMessage());
                }
                conClient.endTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
                indexTransactionSuccessful++;
                try
                {
                    conWeb.setTransactionSuccessful();
                } catch (Exception ex) {
                    addMessage("Error transactionSuccess : " + ex.getMessage());
                }
                conWeb.endTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
                indexTransactionSuccessful++;
                try
                {
                    conMy.con.commit();
                }
                catch (Exception ex) {
                    addMessage("Error transactionSuccess : "+ex.getMessage());
                }
                conMy.con.setAutoCommit(true);
            } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                indexTransactionSuccessful++;
                try
                {
                    conSQL.con.commit();
                } catch (Exception ex) {
                    addMessage("Error transactionSuccess : "+ex.getMessage());
                }
                conSQL.con.setAutoCommit(true);
            }
        } catch (Exception ex) {
            addMessage("Error transactionSuccess : "+ex.getMessage());
        }

    }
    /**
     * For SQLite, client and web this ends the transaction without the success call that
     * transactionSuccess makes first; MySQL and MSSQL roll back explicitly, and auto-commit is
     * restored even if the rollback threw.
     */
    public void transactionRollback() {
        if (!IsTransaction) {
            return;
        }
        try {
            if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
                indexTransactionRollback++;
                conLite.con.endTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
                indexTransactionRollback++;
                conClient.endTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
                indexTransactionRollback++;
                conWeb.endTransaction();
            } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
                indexTransactionRollback++;
                try
                {
                    conMy.con.rollback();
                } catch (Exception ex) {
                    addMessage("Error transactionRollback : "+ex.getMessage());
                }
                conMy.con.setAutoCommit(true);
            } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                indexTransactionRollback++;
                try
                {
                    conSQL.con.rollback();
                } catch (Exception ex) {
                    addMessage("Error transactionRollback : "+ex.getMessage());
                }
                conSQL.con.setAutoCommit(true);
            }
        } catch (Exception ex) {
            addMessage("Error transactionRollback : "+ex.getMessage());
        }

    }

    /**
     * Closes the active backend's connection, the client through closeClient; any exception is
     * swallowed, so close never reports a failure.
     */
    public void close() {
        try {
            if (typeSQL == ArbSQLClass.TypeSQL.SQLite2) {
                conLite.con.close();
            } else if (typeSQL == ArbSQLClass.TypeSQL.ClientSQL) {
                conClient.closeClient();
            } else if (typeSQL == ArbSQLClass.TypeSQL.Web) {
                conWeb.close();
            } else if (typeSQL == ArbSQLClass.TypeSQL.MySQL) {
                conMy.con.close();
            } else if (typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                conSQL.con.close();
            }

        } catch (Exception e) {
        }

    }

    public void setOnGetOperation(OnGetOperation g){
        mOnGetOperation = g;
    }

    /**
     * Bridge for the client backend's operation listener: forwards to mOnGetOperation, and returns
     * the fixed "err@r" reply when none is set or the listener throws; a thrown error is also
     * logged as Error007.
     */
    public String setGetOperation(final String operation ,String operationPatern) {
        try {
            if (mOnGetOperation != null) {
                return mOnGetOperation.onGetOperation(operation, operationPatern);
            } else {
                return "err" + "@" + "r";
            }
        } catch (Exception ex) {
            addError(Error007, ex);
            return "err" + "@" + "r";
        }
    }

    public void setOnClientClose(OnClientClose g){
        mOnClientClose = g;
    }

    /**
     * Forwards the client-close event; with no listener it does nothing.
     */
    public void setClientClose() {
        if (mOnClientClose != null) {
            mOnClientClose.onClientClose();
        }
    }

    /**
     * Writes the counters to ArbGlobal's message log; the total shown is the category sum from
     * getTotalProcessor, not indexProcessorTotal.
     */
    public void addInfoToMes(){
        try {
            ArbGlobal.addMes("ProcessorTotal: " + Integer.toString(getTotalProcessor()));
            ArbGlobal.addMes("ProcessorEdit: " + Integer.toString(indexProcessorSelect));
            ArbGlobal.addMes("ProcessorExecute: " + Integer.toString(indexProcessorExecute));
            ArbGlobal.addMes("ProcessorQuery: " + Integer.toString(indexProcessorQuery));
            ArbGlobal.addMes("ProcessorSelect: " + Integer.toString(indexProcessorSelect));
            ArbGlobal.addMes("ProcessorStatement: " + Integer.toString(indexProcessorStatement));

            ArbGlobal.addMes("TransactionBegin: " + Integer.toString(indexTransactionBegin));
            ArbGlobal.addMes("TransactionSuccessful: " + Integer.toString(indexTransactionSuccessful));
            ArbGlobal.addMes("TransactionRollback: " + Integer.toString(indexTransactionRollback));
        } catch (Exception ex) {
            addError(Error008, ex);
        }
    }

}
