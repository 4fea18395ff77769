/*
 * Sends database requests to a server as form-encoded HTTP POSTs through OkHttp and returns the
 * response body as text. Both methods read the five DB* keys from the config map and send them as
 * form fields. Execute adds a type and an SQL string; Report adds a document number and a report
 * number and appends the report name to the URL. Each call blocks the calling thread until the
 * whole response body has been read.
 */
package com.jalrenex.logistic;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

public class WebService {
    /**
     * One client per instance; MappointActivity creates a new WebService for every save.
     */
    public OkHttpClient client = new OkHttpClient();
    /**
     * Holds the body of the most recent call and is overwritten by each call.
     */
    public String data;
    public String Execute(String durl,HashMap<String,String> config,String dtype,String dsql) throws IOException {
        String hostname = config.get("DBhostname");
        String dbname = config.get("DBname");
        String dbusername = config.get("DBusername");
        String dbpassword = config.get("DBpassword");
        String dblicense = config.get("DBlicenseno");

        // dtype is sent as DBType; MappointActivity passes "excute".
        RequestBody fbody = new FormEncodingBuilder()
                .add("DBhostname", hostname)
                .add("DBname", dbname)
                .add("DBusername", dbusername)
                .add("DBpassword", dbpassword)
                .add("DBlicenseno", dblicense)
                .add("DBType", dtype)
                .add("DBSql", dsql)
                .build();
        Request request = new Request.Builder()
                .url(durl + "?when=" + System.currentTimeMillis())
                .post(fbody)
                .build();
        // execute throws IOException when the request fails; a non-success HTTP status does not
        // throw, and its body is still returned.
        Response response = client.newCall(request).execute();

        data = response.body().string();
        return data;
    }

    /**
     * The report name is appended directly to durl with no separator, so "base/" plus "r1.php"
     * gives "base/r1.php?when=<millis>".
     */
    public String Report(String durl,HashMap<String,String> config,String dbreportname,String dbdocno,String dbreportno) throws IOException {
        String hostname = config.get("DBhostname");
        String dbname = config.get("DBname");
        String dbusername = config.get("DBusername");
        String dbpassword = config.get("DBpassword");
        String dblicense = config.get("DBlicenseno");


        // Sends DBDocno and DBReportNo in place of the DBType and DBSql fields that Execute sends.
        RequestBody fbody = new FormEncodingBuilder()
                .add("DBhostname", hostname)
                .add("DBname", dbname)
                .add("DBusername", dbusername)
                .add("DBpassword", dbpassword)
                .add("DBlicenseno", dblicense)
                .add("DBDocno", dbdocno)
                .add("DBReportNo",dbreportno)
                .build();
        Request request = new Request.Builder()
                .url(durl + dbreportname + "?when=" + System.currentTimeMillis())
                .post(fbody)
                .build();
        Response response = client.newCall(request).execute();

        data = response.body().string();
        return data;
    }

}
