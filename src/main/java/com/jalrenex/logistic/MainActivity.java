/*
 * Runs a delivery driver's workflow inside one activity by swapping layouts: the open-job list for
 * the configured vehicle, the detail screen of one job, and a number pad dialog for a mileage
 * reading. Every read and write goes through WebService.Execute with the hosting URL and the
 * gConfig connection map, sending SQL text built here and parsing the returned JSON rows. The
 * chosen job's number stays in gstockno between screens, and the customer's coordinates pass
 * through the LogisLogin preferences from ProductActivity to SaveConfirm. Confirming a delivery
 * records the job's end and starts one UploadFileAsync per picture in the job's picture folder,
 * while SaveMile stores the pad value with the device's last GPS fix.
 */
package com.jalrenex.logistic;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends  AppCompatActivity {
    /**
     * Full paths of the open job's picture files, refilled by SaveConfirm from
     * RetriveCapturedImagePath before the picture rows are built.
     */
    private List<String> listOfImagesPath;
    /**
     * Endpoint passed as the first argument of every WebService.Execute call; read from
     * LogisConfig in onCreate.
     */
    private String gwebhosting;
    protected LocationManager locationManager;
    public WebService webservice;
    public Button cmd_pdHomeMap,cmd_pdLookmap,cmd_pdMile,cmd_pdConfirm,cmd_pdExit,cmd_pdPiontmap;
    public ImageButton cmd_exit,cmd_off;
    public LinearLayout Callphone;
    public TextView Regisno,Usrfullname,pdUsrfullname,Idcardno,pdDoNo,pdArname,pdDateTime,pdAddress,pdAddressii,pdMobileno,pdRegisno;
    /**
     * Host, database, user, password and license settings, built once in onCreate and passed
     * unchanged with every query; it holds its own references, so reassigning the g* fields later
     * does not change what is sent.
     */
    public HashMap<String, String> gConfig;
    public SharedPreferences sharedLogin ; // share Login & Userpass
    public SharedPreferences shareConfig; // share control info on config
    /**
     * gdeliveryregis filters the job list and is shown on both screens; gstockno holds the job
     * picked in the list and keys the detail queries, the picture folder and the confirm batch;
     * gdbpictrue prefixes the customer picture URI and gwebpictrue is the upload URL.
     */
    public String gdbpictrue,gwebpictrue, gloginstatus = "",gsauser = "",gdeliveryregis="", gstockno = "",ghostName="",gdbname="",gusername="",gpassword="",gLicenseno="" ;
    /**
     * mlatitude and mlongtitude hold the customer's stored coordinates, while the gps_ pair holds
     * the device fix from GetLocation; 0.0 is also what gets sent when no fix exists.
     */
    public Double mlatitude = 0.0 ,mlongtitude = 0.0, gps_latitude=0.0 , gps_longtitude=0.0; // Get GPS Location
    /**
     * gps_address is first loaded from the customer record and is replaced by the geocoded address
     * whenever GetLocation succeeds; GridView_ImagePath is the folder SaveConfirm scans.
     */
    public String maddressName ,gps_address,GridView_ImagePath;
    /**
     * Hold the Localdate and Localtime values only while SaveConfirm builds its batch; they are
     * cleared after a send that does not throw.
     */
    private String mdate,mtime;
    public Boolean nullmap=true;
    /**
     * Mileage of the open job: loaded with the job record, replaced by the pad text in SaveMile,
     * and cleared after a confirmed delivery.
     */
    public String gmileno="";
    /**
     * Request code used both for the location permission in GetLocation and for the call
     * permission in phoneCall.
     */
    static final  int REQUEST_LOCATION=1;

    /////////Mile////////////
    private String  stringtype , textstring;
    /**
     * result shows the formatted value the pad builds, and its text, not textstring, is what
     * SaveMile stores.
     */
    public TextView result,showtext,remark;
    /**
     * The click listeners keep this pair opposite to each other; checkBoxok's state becomes the Y
     * or N flag sent by SaveMile.
     */
    public CheckBox checkBoxok,checkBoxnok ;
    /**
     * Set when a minus sign or decimal point is entered, and cleared again when the entry is
     * emptied.
     */
    public Boolean pressminus, pressdecimal;
    public Button Btn_0,Btn_1,Btn_2,Btn_3,Btn_4,Btn_5,Btn_6,Btn_7,Btn_8,Btn_9;
    public Button Btn_back,Btn_backspace,Btn_minus,Btn_decimal;

    /**
     * Id handed to showDialog before each upload starts.
     */
    public static final int DIALOG_UPLOAD_PROGRESS = 0;
    /**
     * Posts one file as multipart/form-data off the UI thread and reports the server's JSON reply
     * through showSuscess; execute takes the file path first and the upload URL second.
     */
    public class UploadFileAsync extends AsyncTask<String, Void, Void> {
        /**
         * Reply handed to onPostExecute: the server body, a generated JSON with StatusID 0, or an
         * empty string when the server answers with a status other than 200.
         */
        String resServer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_UPLOAD_PROGRESS);
        }

        @Override
        protected Void doInBackground(String... params) {
            // At most 1 MiB is read per pass, so a large file is sent in several chunks.
            int maxBufferSize = 1024 * 1024;
            String resMessage = "";
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // The boundary must match between the Content-Type header and the opening and closing
            // delimiter lines written below, or the body cannot be split into parts.
            String boundary =  "*****";
            String strSDPath = params[0];
            String strUrlServer = params[1];
            try {
                File file = new File(strSDPath);
                // A missing file produces a StatusID 0 reply, shown as an error dialog, without
                // opening any connection.
                if (file.exists() == false) {
                    resServer = "{\"StatusID\":\"0\",\"Error\":\"Please check path on SD Card\"}";
                }else{
                    FileInputStream fileInputStream = new FileInputStream(new File(strSDPath));
                    URL url = new URL(strUrlServer);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                    // Opening delimiter and part header: the file goes in the form field
                    // filUpload, and its filename is the full local path.
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"filUpload\";filename=\"" + strSDPath +"\"" + lineEnd);
                    // The blank line ends the part headers; the file bytes follow directly.
                    outputStream.writeBytes(lineEnd);

                    // available() on a file stream gives the bytes left, so the chunk size shrinks
                    // to the remainder and then to 0, where read returns 0 and the loop stops;
                    // e.g. 2.5 MiB is read as 1 MiB, 1 MiB, then 0.5 MiB.
                    int bytesAvailable = fileInputStream.available();
                    int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bufferSize);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }

                    // The closing delimiter carries two trailing hyphens, marking the end of the
                    // multipart body.
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                    // getResponseCode completes the request and waits for the status line.
                    int resCode = conn.getResponseCode();

                    // Only a 200 reply is read; any other status leaves resMessage empty, which
                    // showSuscess cannot parse and so reports as an unknown status.
                    if(resCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int read = 0;
                        // Reads one byte at a time until end of stream; the collected bytes are
                        // decoded with the platform default charset.
                        while ((read = is.read()) != -1) {
                            bos.write(read);
                        }

                        byte[] result = bos.toByteArray();
                        bos.close();
                        is.close();
                        resMessage = new String(result);
                    }
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    conn.disconnect();
                    resServer = resMessage;
                }
            }
            catch (Exception ex) {
                // JSONObject.quote escapes the exception text so the reply stays valid JSON for
                // showSuscess.
                resServer = "{\"StatusID\":\"0\",\"Error\":" + JSONObject.quote(ex.toString()) + "}";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread, so the dialog or toast that showSuscess shows is allowed
            // here.
            showSuscess(resServer);
        }
    }

    /**
     * Loads the settings into fields before LoadMainData, because the list query needs
     * gdeliveryregis, gwebhosting and gConfig.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // permitAll lifts every StrictMode thread check, including the one against network access
        // on the main thread, where every WebService.Execute call in this class runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mdate = "";
        mtime = "";
        // Used only by GetLocation for the GPS provider's last known fix.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        sharedLogin = getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);
        shareConfig = getSharedPreferences("LogisConfig", Context.MODE_PRIVATE);
        gloginstatus= sharedLogin.getString("loginstatus", "N");
        // Each setting falls back to a built-in default when LogisConfig holds no value for its
        // key.
        ghostName= shareConfig.getString("dbhostname", "http://www.logistic-host.example");
        gdbname= shareConfig.getString("dbname","MotorDemo");
        gusername= shareConfig.getString("dbusername","sa");
        gpassword= shareConfig.getString("dbpassword","YOUR_DB_PASSWORD");
        gLicenseno= shareConfig.getString("dblicenseno","FREE");
        gwebhosting= shareConfig.getString("dbwebhosting","http://www.logistic-host.example/pgConnect.php");
        gsauser= shareConfig.getString("dbsauser","36790102");
        gdeliveryregis= shareConfig.getString("dbdeliveryregis","ญฒ 3679");
        gConfig = new HashMap<>() ;
        gConfig.put("DBhostname", ghostName);
        gConfig.put("DBname", gdbname);
        gConfig.put("DBusername", gusername);
        gConfig.put("DBpassword", gpassword);
        gConfig.put("DBlicenseno", gLicenseno);
        gdbpictrue = shareConfig.getString("dbpicture","");
        gwebpictrue = shareConfig.getString("dbwebpicture","");
        LoadMainData();
    }

    public void LoadMainData() {
        // Setting the layout again drops the detail screen's views, so every field holding a view
        // must be bound anew below.
        setContentView(R.layout.activity_main);
        Regisno = (TextView)findViewById(R.id.regisno);
        Usrfullname= (TextView)findViewById(R.id.usrfullname);
        cmd_exit = (ImageButton) findViewById(R.id.cmd_exit);
        cmd_off=  (ImageButton) findViewById(R.id.cmd_off);
        Regisno.setText(gdeliveryregis);
        // The full name comes from the LogisLogin store, which the logout button clears.
        Usrfullname.setText(sharedLogin.getString("fullname", ""));
        cmd_exit.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View v) {
                             AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
                             adb.setTitle("ต้องการออกจากโปรแกรม ?");
                             adb.setNegativeButton("ไม่", null);
                             adb.setPositiveButton("ตกลง", new AlertDialog.OnClickListener() {
                                                   public void onClick(DialogInterface dialog,
                                                                       int arg1) {
                                                       MainActivity.this.finish();
                                                   }});
                             adb.show();
                         }
                    });
        // Logout clears the stored user name, password and full name and sets loginstatus to N
        // before closing, whereas cmd_exit closes without touching them.
        cmd_off.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                      AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
                      adb.setTitle("ต้องการออกจากระบบ ?");
                      adb.setNegativeButton("ไม่", null);
                      adb.setPositiveButton("ตกลง", new AlertDialog.OnClickListener() {
                          public void onClick(DialogInterface dialog,
                                              int arg1) {
                              SharedPreferences.Editor editor = sharedLogin.edit();
                              editor.putString("username","");
                              editor.putString("passwords", "");
                              editor.putString("fullname","");
                              editor.putString("loginstatus","N");
                              editor.apply();
                              editor.commit();
                              MainActivity.this.finish() ;
                          }});
                      adb.show();
                  }
             });
        // Lists this vehicle's jobs that are not cancelled and have an empty closedjobdate;
        // ordering by deliverycompleted first puts N rows before Y rows, then by meeting date and
        // time. sqlText doubles any quote in the vehicle text.
        String sql =   "select stockno,toscreendate(meetdate)||' '||meettime as datetime, (prefix||arname||' '||lname) as arname , (m.addressi||' '||m.addressii) as address, m.addressiii as addressii, (mobileno) as mobileno ,\n"+
               " deliveryregis, deliverycompleted , sendercode, toscreendate(completeddate)||' '||completedtime as finisdatetime , completeddate  from tblmstsender, hlp_customer m\n "+
               " where tblmstsender.customercode = m.customercode and tblmstsender.cancel = 'N'   and deliveryregis ='" + sqlText(gdeliveryregis) + "' and closedjobdate = ''"+
               " order by deliverycompleted, meetdate, meettime, completeddate" ;
        // Final so the click listener can use it; the same holds for the row lists below.
        final ListView Listitems = (ListView) findViewById(R.id.Listitems);
   
        // Parallel lists: index i in each one describes the same row, and a position in the
        // ListView maps straight to that index.
        final List<String> aDono = new ArrayList<>();
        final List<String> aArname = new ArrayList<>();
        final List<String> aDateTime = new ArrayList<>();
        final List<String> aAddress = new ArrayList<>();
        final List<String> aAddressii = new ArrayList<>();
        final List<String> aMobileno = new ArrayList<>();
        final List<String> aSelected = new ArrayList<>();
        final List<String> aFinisdatetime = new ArrayList<>();
        try {
               webservice = new WebService();
               // The reply is parsed as a JSON array of row objects whose keys are the column
               // aliases of the query.
               JSONArray Rs = new JSONArray(
                      webservice.Execute(gwebhosting, gConfig, "select", sql));
               int irows;
               for (irows = 0; irows < Rs.length(); irows++) {
                      JSONObject rows = Rs.getJSONObject(irows);
                      aDono.add(rows.getString("stockno"));
                      aArname.add(rows.getString("arname"));
                      aDateTime.add(rows.getString("datetime"));
                      aAddress.add(rows.getString("address"));
                      aAddressii.add(rows.getString("addressii"));
                      aMobileno.add(rows.getString("mobileno"));
                      aSelected.add(rows.getString("deliverycompleted"));
                      aFinisdatetime.add(rows.getString("finisdatetime"));
                  }
               } catch (Exception e) {
                 // On a network or parse failure the lists keep only the rows read before the
                 // error, possibly none, and the list still gets an adapter below.
                 Toast.makeText(this.getApplicationContext(), "สัณญาณ Inter Net มัปัญหา " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        // The adapter gets the list references themselves, so it shows exactly what the loop above
        // collected.
        ListAdapter sAdap = new ListAdapter(MainActivity.this, aDono, aDateTime, aArname, aMobileno, aAddress, aAddressii, aSelected,aFinisdatetime);
        Listitems.setAdapter(sAdap);

        Listitems.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                        // The chosen stock number is stored before the branch, so
                                        // it is already in place as the key ProductActivity
                                        // queries with.
                                        gstockno = aDono.get(position);
                                        // A delivered job (Y) only shows a notice; any other value
                                        // opens the detail screen.
                                        if (aSelected.get(position).equals("Y")) {
                                        Toast.makeText(getApplicationContext(), "มีการดำเนินการ จัดส่งแล้ว ...", Toast.LENGTH_SHORT).show();
                                        }else{
                                        ProductActivity();
                                        }

                        }
                });
    }

     /**
      * Replaces the list with the detail screen of gstockno: job and customer fields, the customer
      * picture, the ordered items and the action buttons. It is a layout swap inside this
      * activity, so the list's views are gone until LoadMainData runs again.
      */
     public void ProductActivity() {
         setContentView(R.layout.activity_product);
         Idcardno =(TextView)findViewById(R.id.Idcardno);
         ImageView imageView = (ImageView) findViewById(R.id.imageView);
         pdUsrfullname= (TextView)findViewById(R.id.pdUsrfullname);
         pdDoNo = (TextView)findViewById(R.id.pdDoNo);
         pdArname = (TextView)findViewById(R.id.pdArname);
         pdDateTime = (TextView)findViewById(R.id.pdDateTime);
         pdAddress = (TextView)findViewById(R.id.pdAddress);
         pdAddressii = (TextView)findViewById(R.id.pdAddressii);
         pdMobileno = (TextView)findViewById(R.id.pdMobileno);
         pdRegisno = (TextView)findViewById(R.id.pdRegisno);

         cmd_pdExit = (Button) findViewById(R.id.cmd_pdExit);
         cmd_pdPiontmap = (Button) findViewById(R.id.cmd_pdPiontmap);
         cmd_pdHomeMap = (Button) findViewById(R.id.cmd_pdHomeMap);
         cmd_pdLookmap = (Button) findViewById(R.id.cmd_pdLookmap);
         cmd_pdMile = (Button) findViewById(R.id.cmd_pdMile);
         cmd_pdConfirm = (Button) findViewById(R.id.cmd_pdConfirm);
         Callphone = (LinearLayout) findViewById(R.id.Callphone);
         pdRegisno.setText(gdeliveryregis);
         pdUsrfullname.setText(sharedLogin.getString("fullname", ""));
         // Fetches the job with its customer's stored coordinates, gps_address and mileage; if
         // several rows come back, the last one's values stay on screen.
         String sql =   "select stockno,toscreendate(meetdate)||' '||meettime as datetime, (prefix||arname||' '||lname) as arname , (m.addressi||' '||m.addressii) as address, m.addressiii as addressii, (mobileno) as mobileno ,\n" +
                 " deliveryregis, deliverycompleted , sendercode, m.gps_address,m.latitude,m.longtitude,mileno, m.customercode , completeddate  from tblmstsender, hlp_customer m\n " +
                 " where tblmstsender.customercode = m.customercode and tblmstsender.cancel = 'N' \n " +
                 " and stockno ='" + sqlText(gstockno) + "' order by meetdate, meettime, completeddate";
         try {
             webservice = new WebService();
             final JSONArray Rs = new JSONArray(webservice.Execute(gwebhosting, gConfig, "select", sql));
             int irows;
             for (irows = 0; irows < Rs.length(); irows++) {
                 JSONObject rows = Rs.getJSONObject(irows);
                 pdDoNo.setText(rows.getString("stockno"));
                 Idcardno.setText(rows.getString("customercode"));
                 pdArname.setText(rows.getString("arname"));
                 pdDateTime.setText(rows.getString("datetime"));
                 pdAddress.setText(rows.getString("address"));
                 pdAddressii.setText(rows.getString("addressii"));
                 pdMobileno.setText(rows.getString("mobileno"));
                 // getDouble throws for a non-numeric value, which skips the preference write
                 // below and lands in the catch.
                 mlatitude=rows.getDouble("latitude");
                 mlongtitude=rows.getDouble("longtitude");
                 gps_address=rows.getString("gps_address");
                 gmileno =rows.getString("mileno");
             }
             // Customer coordinates are kept as text through ToStringformats, e.g. 13.75 becomes
             // 13.7500000000, and SaveConfirm reads them back with StringToDouble.
             SharedPreferences.Editor editconfig = sharedLogin.edit();
             editconfig.putString("Latitude", ToStringformats(mlatitude));
             editconfig.putString("Longtitude", ToStringformats(mlongtitude));
             editconfig.commit();
         } catch (Exception e) {
             Toast.makeText(this.getApplicationContext(), "สัณญาณ Inter Net มัปัญหา " + e.getMessage(), Toast.LENGTH_SHORT).show();
         }
         // The URI is gdbpictrue, then the customer code shown above, then .jpg; e.g. code C001
         // gives a URI ending in C001.jpg.
         Uri uri = Uri.parse(gdbpictrue+Idcardno.getText().toString()+".jpg");
         imageView.setImageURI(uri);

         // Items of the job in seqno order; each row is mapped into the Productname and Qty keys
         // that the SimpleAdapter binds to the productname and qty views.
         sql =   "select (submodeltext ) as productname, qty from tbldtlsender d  where d.stockno  ='" + sqlText(gstockno) + "' order by seqno";
         final ListView pdlistView = (ListView)findViewById(R.id.pdListitems);
         final ArrayList<HashMap<String, String>> MypdArrList = new ArrayList<>();

         try {
             webservice = new WebService();
             final JSONArray Rs = new JSONArray(webservice.Execute(gwebhosting, gConfig, "select", sql));
             int irows;
             for (irows = 0; irows < Rs.length(); irows++) {
                 JSONObject rows = Rs.getJSONObject(irows);
                 HashMap<String, String> map = new HashMap<>();
                 map.put("Productname",  rows.getString("productname"));
                 map.put("Qty",  rows.getString("qty"));
                 MypdArrList.add(map);
             }
             SimpleAdapter spdAdap = new SimpleAdapter(MainActivity.this, MypdArrList, R.layout.activity_listproduct, new String[] {"Productname", "Qty"}, new int[] { R.id.productname, R.id.qty });
             pdlistView.setAdapter(spdAdap);

             // Tapping an item opens MainCramera with the stock number and the zero-based row
             // position as text, e.g. the third row sends 2.
             pdlistView.setOnItemClickListener(
                     new AdapterView.OnItemClickListener() {
                         @Override
                         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                Intent icamera = new Intent(MainActivity.this.getApplicationContext(), MainCramera.class);
                                icamera.putExtra("stockno", gstockno);
                                icamera.putExtra("item", intToString(position));
                                startActivity(icamera);
                         }
                     });
         } catch (Exception e) {
             Toast.makeText(this.getApplicationContext(), "สัณญาณ Inter Net มัปัญหา " + e.getMessage(), Toast.LENGTH_SHORT).show();
         }

         // Leaving resets the saved coordinates to 0.00 and rebuilds the list; SaveConfirm would
         // read 0.0 until ProductActivity stores a job's coordinates again.
         cmd_pdExit.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 SharedPreferences.Editor editconfig = sharedLogin.edit();
                 editconfig.putString("Latitude", "0.00");
                 editconfig.putString("Longtitude", "0.00");
                 editconfig.commit();
                 LoadMainData();
             }
         });

         // Each map button hands control to another activity; this screen stays in place
         // underneath.
         cmd_pdPiontmap.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 LoadPiontmap();
             }
         });
         cmd_pdHomeMap.setOnClickListener(new View.OnClickListener(){
                       public void onClick(View v) {
                           LoadHomeMap();
                       }
                 });

         cmd_pdLookmap.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v) {
                           LoadLookmap();
                       }
                 });

         // Mileage goes through the number pad dialog and SaveMile without leaving this screen.
         cmd_pdMile.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v) {
                             LoadMile();
                       }
                 });

         // The call dialog opens only when a mobile number is shown, and the number is read again
         // when the dialog is accepted.
         Callphone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!pdMobileno.getText().equals("")) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
                            adb.setTitle("ต้องการโทรออก ?");
                            adb.setNegativeButton("ไม่", null);
                            adb.setPositiveButton("ตกลง", new AlertDialog.OnClickListener() {
                                                 public void onClick(DialogInterface dialog,
                                                                     int arg1) {
                                                     MainActivity.this.phoneCall(pdMobileno.getText().toString());
                                                 }
                                             });
                            if (!pdMobileno.getText().equals("")) {
                                   adb.show();
                            }
                        }
                    }
              });

         // On confirm, SaveConfirm reads Latitude and Longtitude first; only afterwards are they
         // reset to 0.00 and gmileno cleared before returning to the list.
         cmd_pdConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                         public void onClick(View v) {
                           AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
                           adb.setTitle("ต้องการยืนยันการจัดส่ง  ?");
                           adb.setNegativeButton("ไม่", null);
                           adb.setPositiveButton("ตกลง", new AlertDialog.OnClickListener() {
                               public void onClick(DialogInterface dialog,
                                              int arg1) {
                                                SaveConfirm();
                                                SharedPreferences.Editor editconfig = sharedLogin.edit();
                                                editconfig.putString("Latitude", "0.00");
                                                editconfig.putString("Longtitude", "0.00");
                                                editconfig.commit();
                                                gmileno="";
                                                LoadMainData();
                              }});
                            adb.show();
                         }
                    });
         }

    /**
     * Sends one multi-statement SQL batch that ends the job with the stored coordinates, replaces
     * the job's picture rows and closes the job, and starts one upload per picture file. The
     * uploads run in the background apart from the batch, so the batch is sent whatever their
     * outcome.
     */
    private void SaveConfirm()  {
            // Every picture is posted to the upload URL read from LogisConfig.
            String strUrlServer = gwebpictrue;
            // Reopened so the values below come from the LogisLogin store; Localname, Localdate
            // and Localtime are never written in this class and fall back to empty.
            sharedLogin = getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);
            mlatitude = StringToDouble(sharedLogin.getString("Latitude", "0.00"));
            mlongtitude = StringToDouble(sharedLogin.getString("Longtitude", "0.00"));
            String mAddress = sharedLogin.getString("Localname", "");
            mdate = sharedLogin.getString("Localdate", "");
            mtime = sharedLogin.getString("Localtime", "");
            // Coordinates go in unquoted as numbers through ToStringformats, which always uses a
            // dot; text values go through sqlText, e.g. O'Hara becomes O''Hara. Statements are
            // joined with semicolons into one request.
            String sql =  "select sp_mstsenderendjob('"+sqlText(pdDoNo.getText().toString())+"',"+ToStringformats(mlatitude)+","+ToStringformats(mlongtitude)+",'"+sqlText(mAddress)+"','"+sqlText(gusername)+"','"+sqlText(mdate)+"','"+sqlText(mtime)+"');";
            // Old picture rows are deleted first so that a repeated confirm does not keep rows
            // from an earlier set.
            sql = sql +  "delete from tbldtlsenderpic where stockno ='"+sqlText(gstockno)+"';";
            listOfImagesPath = null;
            // Folder scanned for this job's pictures: Pictures/ then the stock number on external
            // storage, with a trailing slash that the SQL replace below relies on.
            GridView_ImagePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures/"+gstockno+ "/";
            listOfImagesPath =RetriveCapturedImagePath();
            if(listOfImagesPath!=null){
                for (int i=0; i<listOfImagesPath.size();i++){
                // Item numbers run from 1 in sorted file order and seqno is always 1; the SQL
                // replace strips the folder prefix so only the file name is stored, e.g. the
                // folder path plus img2.jpg becomes img2.jpg.
                sql = sql +  "insert into tbldtlsenderpic(stockno,seqno,item,picturename) values ('"+sqlText(gstockno)+"',1,"+intToString(i+1)+",replace('"+sqlText(listOfImagesPath.get(i))+"','"+sqlText(GridView_ImagePath)+"',''));";
                // Each file gets its own task, so each one reports its own result through
                // showSuscess.
                new UploadFileAsync().execute(listOfImagesPath.get(i),strUrlServer);
                }
            }
            // The closing call comes after the picture inserts, all in the same request.
            sql = sql + "select sp_senderendjob('"+sqlText(pdDoNo.getText().toString())+"');";
            try {
                webservice = new WebService();
                // Passes excute as the action, unlike the select used for queries, and ignores the
                // reply.
                webservice.Execute(gwebhosting, gConfig, "excute", sql);
                // The dates are cleared only when Execute returns without throwing.
                mdate = "";
                mtime = "";
                Toast.makeText(getApplicationContext(), "จัดเก็บเป็นที่เรียบร้อย ...", Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                Toast.makeText(getApplicationContext(), "ไม่สามารถจัดเก็บได้ กรุณาลองใหม่ ...", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Reads StatusID and Error from a reply; StatusID 0 shows an error dialog, anything else a
     * success toast. An empty reply fails to parse and keeps the defaults, so it shows as an
     * unknown status.
     */
    public void showSuscess(String resServer) {
        // The defaults hold when the reply is null or not JSON; getString throws on a missing key,
        // so with {"StatusID":"1"} the status is read, the Error lookup fails, and the success
        // toast still shows.
        String strStatusID = "0";
        String strError = "Unknow Status!";
        JSONObject c; // Create object for json extract
        // An upload that got no answer at all shows the unknown status
        if (resServer != null) {
        try
              {
                   c = new JSONObject(resServer);
                   strStatusID = c.getString("StatusID");
                   strError = c.getString("Error");
              }
        catch (JSONException e1)
              {
                     e1.printStackTrace();
              }
        }
         // Only the exact text 0 counts as a failure.
         if(strStatusID.equals("0")) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Error!");
            ad.setIcon(android.R.drawable.btn_star_big_on);
            ad.setMessage(strError);
            ad.setPositiveButton("Close", null);
            ad.show();
        } else {
            Toast.makeText(this, "โอนไฟล์เรียบร้อย .." , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the plain files directly inside GridView_ImagePath, sorted by path and skipping
     * subfolders; a missing folder gives an empty list, never null.
     */
    private List<String> RetriveCapturedImagePath() {
        List<String> tFileList =  new ArrayList<String>();
        File f = new File(GridView_ImagePath);
        if (f.exists()) {
            File[] files = f.listFiles();
            // Sorting fixes the order that becomes the item numbers in SaveConfirm, e.g. a.jpg
            // before b.jpg.
            Arrays.sort(files);
            for (int i=0; i<files.length; i++){
                File file = files[i];
                if (!file.isDirectory()){
                    tFileList.add( file.getPath() );
                }
            }
        }
        return tFileList;
    }

    public void  LoadPiontmap() {
            // Set to true each time the point map opens.
            nullmap = true;
            Intent iNewMap = new Intent(MainActivity.this.getApplicationContext(), MappointActivity.class);
            // The map activity receives the job number as shown on this screen.
            iNewMap.putExtra("DoNo", pdDoNo.getText().toString());
            startActivity(iNewMap);
    }
    public void LoadHomeMap(){
                // Passes the customer code, the name and the two address lines joined by a space
                // to HomeActivity.
                Intent iNewHome = new Intent(MainActivity.this.getApplicationContext(), HomeActivity.class);
                iNewHome.putExtra("Idcardno", Idcardno.getText().toString());
                iNewHome.putExtra("mArname", pdArname.getText().toString());
                iNewHome.putExtra("maddressName", pdAddress.getText().toString()+" "+pdAddressii.getText().toString());
                startActivity(iNewHome);
    }

    public void LoadLookmap(){
        // Opens LocalmapActivity with no extras.
        Intent iNewLook = new Intent(MainActivity.this.getApplicationContext(), LocalmapActivity.class);
        startActivity(iNewLook);
    }
    public void LoadMile(){
      // Type N selects the general number mode in DisplayScrren, which allows a minus sign and a
      // decimal point.
      SelectNumer("N","N");
    }

    /**
     * Shows the number pad dialog; each key edits textstring, the raw entry, and result shows it
     * formatted by DisplayScrren for the chosen type. OK stores through SaveMile and the cancel
     * button clears result.
     */
    public void SelectNumer(String StringType,String isFunction)  {
      AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      // Each call inflates a fresh layout and rebinds the pad fields, so the listeners below act
      // on the dialog now shown.
      View Viewlayout = inflater.inflate(R.layout.activity_mile, (ViewGroup) findViewById(R.id.ViewNumer));
      result = (TextView) Viewlayout.findViewById(R.id.Result);
      showtext = (TextView) Viewlayout.findViewById(R.id.ShowText);
      remark = (TextView) Viewlayout.findViewById(R.id.remark);
      // The entry state is reset for each new dialog.
      stringtype = StringType;
      pressminus = false;
      pressdecimal = false;
      result.setText("");
      textstring = "";
      Btn_0 = (Button) Viewlayout.findViewById(R.id.Btn_0);
      Btn_1 = (Button) Viewlayout.findViewById(R.id.Btn_1);
      Btn_2 = (Button) Viewlayout.findViewById(R.id.Btn_2);
      Btn_3 = (Button) Viewlayout.findViewById(R.id.Btn_3);
      Btn_4 = (Button) Viewlayout.findViewById(R.id.Btn_4);
      Btn_5 = (Button) Viewlayout.findViewById(R.id.Btn_5);
      Btn_6 = (Button) Viewlayout.findViewById(R.id.Btn_6);
      Btn_7 = (Button) Viewlayout.findViewById(R.id.Btn_7);
      Btn_8 = (Button) Viewlayout.findViewById(R.id.Btn_8);
      Btn_9 = (Button) Viewlayout.findViewById(R.id.Btn_9);
      Btn_minus = (Button) Viewlayout.findViewById(R.id.Btn_minus);
      Btn_decimal = (Button) Viewlayout.findViewById(R.id.Btn_decimal);
      Btn_back = (Button) Viewlayout.findViewById(R.id.Btn_Back);
      Btn_backspace = (Button) Viewlayout.findViewById(R.id.Btn_BlackSpace);
      checkBoxnok = (CheckBox) Viewlayout.findViewById(R.id.checkBoxnok);
      checkBoxok = (CheckBox) Viewlayout.findViewById(R.id.checkBoxok);
      Btn_minus.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {

                   if (((stringtype != "I") && (stringtype != "D")) && (textstring.length() == 0)) {
                       pressminus = true;
                       textstring = "-";
                       result.setText(DisplayScrren(textstring, stringtype));
                   }
              }
       });

       Btn_decimal.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {

                 // A decimal point needs at least one character before it and no point already
                 // present; e.g. 12 becomes 12., while further points after 12.5 are ignored.
                 if (((stringtype != "I") && (stringtype != "D")) && (textstring.length() != 0)) {
                     if ((textstring.indexOf(".") <= 0)) {
                         pressdecimal = true;
                         textstring = textstring + ".";
                         result.setText(DisplayScrren(textstring, stringtype));
                     }
                 }
             }
             });

       // Backspace trims the raw textstring, not the formatted text, then reformats; e.g. raw 1234
       // shown as 1,234 becomes 123.
       Btn_backspace.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {

                if (textstring.length() > 0) {
                    textstring = textstring.substring(0, textstring.length() - 1);
                    // An empty entry is cleared directly because Reformat reads the first
                    // character and cannot take an empty string.
                    if (textstring.length() == 0) {
                        textstring = "";
                        result.setText("");
                    } else {
                        result.setText(DisplayScrren(textstring, stringtype));
                    }
                } else {
                    pressminus = false;
                    pressdecimal = false;
                }
           }
      });
      // Clear-all key: empties the entry only when something is shown.
      Btn_back.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                if (result.getText().length() > 0) {
                    pressminus = false;
                    pressdecimal = false;
                    textstring = "";
                    // In mode N an empty string resets the minus and decimal flags inside
                    // DisplayScrren and shows nothing.
                    result.setText(DisplayScrren(textstring, stringtype));
                }
             }
      });

    // Digit keys append to the raw entry and re-render it; e.g. pressing 1, 2, 3, 4 shows 1,234.
    Btn_0.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {

                textstring = textstring + "0";
                result.setText(DisplayScrren(textstring, stringtype));
             }
         });

     Btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textstring = textstring + "1";
                result.setText(DisplayScrren(textstring, stringtype));
            }
     });

     Btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textstring = textstring + "2";
                result.setText(DisplayScrren(textstring, stringtype));
                }
     });

     Btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textstring = textstring + "3";
                result.setText(DisplayScrren(textstring, stringtype));
            }
     });

     Btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 textstring = textstring + "4";
                 result.setText(DisplayScrren(textstring, stringtype));
                 }
             });

    Btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textstring = textstring + "5";
                result.setText(DisplayScrren(textstring, stringtype));
                 }
             });

    Btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textstring = textstring + "6";
                result.setText(DisplayScrren(textstring, stringtype));
                }
             });

    Btn_7.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                textstring = textstring + "7";
                result.setText(DisplayScrren(textstring, stringtype));
                }
            });

     Btn_8.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
             textstring = textstring + "8";
             result.setText(DisplayScrren(textstring, stringtype));
             }
     });

    Btn_9.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                textstring = textstring + "9";
                result.setText(DisplayScrren(textstring, stringtype));
             }
    });

     // Clicking either box sets the other to the opposite state, so after any click exactly one of
     // them is checked.
     checkBoxok.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                if (checkBoxok.isChecked()) {
                    checkBoxnok.setChecked(false);
                }else{
                    checkBoxnok.setChecked(true);
                }
             }
      });

      checkBoxnok.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (checkBoxnok.isChecked()) {
                     checkBoxok.setChecked(false);
                 }else{
                     checkBoxok.setChecked(true);
                 }
               }
     });
     popDialog.setView(Viewlayout);
     // OK clears the raw entry but leaves result in place, since SaveMile reads the value from
     // result's text.
     popDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                   textstring = "";
                   SaveMile();
                   dialog.dismiss();
                }
             })
             .setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    result.setText("");
                    dialog.cancel();
                  }
             });
      popDialog.show();
   }
    /**
     * Takes a device location fix, then stores the pad value, the fix, its address and the OK box
     * as Y or N in one call.
     */
    private void SaveMile()  {
        // Must run before the query so the gps_ fields hold the latest fix; without permission
        // GetLocation returns early and the previous values are sent.
        GetLocation();
        gmileno= result.getText().toString();
        // The mileage is sent as shown, thousands commas included, e.g. 12,345; a null gps_address
        // becomes the text null through sqlText.
        String sql =  "select sp_mstsendermile('"+sqlText(pdDoNo.getText().toString())+"',"+ToStringformats(gps_latitude)+","+ToStringformats(gps_longtitude)+",'"+sqlText(gps_address)+"','"+sqlText(result.getText().toString())+"','"+booleanToString(checkBoxok.isChecked())+"');";
        try {
            webservice = new WebService();
            webservice.Execute(gwebhosting, gConfig, "excute", sql);
            Toast.makeText(getApplicationContext(), "จัดเก็บเป็นที่เรียบร้อย ...", Toast.LENGTH_SHORT).show();
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "ไม่สามารถจัดเก็บได้ กรุณาลองใหม่ ...", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Uses the GPS provider's last known fix without asking for a new one; with no fix both
     * coordinates become 0.0 and geocoding then looks up that point.
     */
    void GetLocation() {
        // Without either location permission it asks for fine location and returns, leaving the
        // gps_ fields unchanged for this call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
           return;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            gps_latitude= location.getLatitude();
            gps_longtitude = location.getLongitude();
        }
        else {
            gps_latitude = 0.0;
            gps_longtitude = 0.0;
        }
       // Any geocoder failure, including an empty result list, is ignored, so gps_address keeps
       // its earlier value.
       try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(gps_latitude, gps_longtitude, 1);
            maddressName = addresses.get(0).getAddressLine(0);
            gps_address = maddressName;
           } catch (Exception e) {
       }
    }

    /**
     * Inserts thousands commas into a run of up to nine characters, keeping a leading minus; e.g.
     * -1234567 gives -1,234,567 and 123 stays 123. The input must be non-empty since the first
     * character is read; a bare minus returns a minus, and ten or more characters pass unchanged.
     */
    private String Reformat(String Str)  {
        String st = Str;
        String Prefixsign = "";
        if (st.substring(0, 1).equals("-")) {
            Prefixsign = "-";
            if (st.length() == 1) {
                st = "";
            } else {
                // replace removes every minus in the string, not only the first.
                st = st.replace("-", "");
            }
        }

        if (st.length() == 4) {
                    st = st.substring(0, 1) + "," + st.substring(1, 4);
        } else if (st.length() == 5) {
                    st = st.substring(0, 2) + "," + st.substring(2, 5);
        } else if (st.length() == 6) {
                    st = st.substring(0, 3) + "," + st.substring(3, 6);
        } else if (st.length() == 7) {
                    st = st.substring(0, 1) + "," + st.substring(1, 4) + "," + st.substring(4, 7);
        } else if (st.length() == 8) {
                    st = st.substring(0, 2) + "," + st.substring(2, 5) + "," + st.substring(5, 8);
        } else if (st.length() == 9) {
                    st = st.substring(0, 3) + "," + st.substring(3, 6) + "," + st.substring(6, 9);
        }
        return Prefixsign + st;
    }

    private String DisplayScrren(String DisplayString, String DisplayType) {
            String dispalystring = DisplayString;
            int iresult = 0;
            if (DisplayType.equals("I")) {
                        // e.g. 12.3-4 becomes 1234, stored back as the raw entry and shown as
                        // 1,234.
                        dispalystring = dispalystring.replace(".", "").replace("-", "");
                        textstring = dispalystring;
                        dispalystring = Reformat(dispalystring);
            } else if (DisplayType.equals("D")) {
                        dispalystring = dispalystring.replace(".", "");
                        dispalystring = dispalystring.replace("-", "");
                        dispalystring = dispalystring.replace("/", "");
                        // Date digits are capped at eight, two for the day, two for the month and
                        // four for the year.
                        if (dispalystring.length() > 8) {
                           dispalystring = dispalystring.substring(0, 8);
                        } else {
                         // A two-digit day is compared as text, so 45 becomes 31.
                         if (dispalystring.length() == 2) {
                               iresult = dispalystring.compareTo("31");
                               if (iresult > 0) {
                                   dispalystring = "31";
                               }
                         } else if (dispalystring.length() == 4) {
                           // With four digits, anything above 3112 becomes 3112 and a month above
                           // 12 becomes 12; e.g. 1013 becomes 1012.
                           iresult = dispalystring.compareTo("3112");
                           if (iresult > 0) {
                              dispalystring = "3112";
                           } else {
                            iresult = dispalystring.substring(2, 4).compareTo("12");
                            if (iresult > 0) {
                                dispalystring = dispalystring.substring(0, 2) + "12";
                            }
                         }
                       }
                      }
             // The raw entry takes the clamped digits, so later keys build on the corrected value.
             textstring = dispalystring;
             // Two digits get a trailing slash, e.g. 07 shows as 07/.
             if (dispalystring.length() == 2) {
                 dispalystring = dispalystring + "/";
             }

             // For a day above 28, month 02 sets the day to 28, and a day above 30 in months 04,
             // 06, 09 or 11 is set to 30; e.g. day 31 with month 04 becomes day 30.
             if (dispalystring.length() == 4) {
                 if (dispalystring.substring(0, 2).compareTo("28") > 0) {
                     if (dispalystring.substring(2, 4).compareTo("02") == 0) {
                         dispalystring = "28" + dispalystring.substring(2, 4);
                     } else if ((dispalystring.substring(0, 2).compareTo("30") > 0)
                                        && ((dispalystring.substring(2, 4).compareTo("04") == 0)
                                        || (dispalystring.substring(2, 4).compareTo("06") == 0)
                                        || (dispalystring.substring(2, 4).compareTo("09") == 0)
                                        || (dispalystring.substring(2, 4).compareTo("11") == 0))) {
                            dispalystring = "30" + dispalystring.substring(2, 4);
                      }
                 }
                 textstring = dispalystring;
                 dispalystring = dispalystring.substring(0, 2) + "/" + dispalystring.substring(2, 4) + "/";
             }
             // Eight digits show as day/month/year, with the four year digits last.
             if (dispalystring.length() == 8) {
                 dispalystring = dispalystring.substring(0, 2) + "/" + dispalystring.substring(2, 4) + "/"+ dispalystring.substring(4, 8);
             }
             } else {
                        // In any other mode an empty entry resets the minus and decimal flags.
                        if (dispalystring.length() <= 0) {
                              pressminus = false;
                              pressdecimal = false;
                        } else if (dispalystring.indexOf(".") > 0) {
                           String displaydecimal = dispalystring.substring(dispalystring.indexOf("."), dispalystring.length());
                           dispalystring = dispalystring.replace(displaydecimal, "");
                           dispalystring = Reformat(dispalystring);
                           dispalystring = dispalystring + displaydecimal;
                       } else {
                             dispalystring = Reformat(dispalystring);
                       }
             }
                    return dispalystring;
    }
    /**
     * Back only shows a notice, so the activity is left only through the exit or logout buttons.
     */
    @Override
    public void onBackPressed() {
            Toast.makeText(getApplicationContext()," คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts an ACTION_CALL intent; when CALL_PHONE is not granted it requests it and still starts
     * the call, and a SecurityException from that attempt shows a notice.
     */
    public void phoneCall(String phoneNumber) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_LOCATION);
            }
            try {
                 MainActivity.this.startActivity(callIntent);
            } catch (SecurityException e) {
                Toast.makeText(this.getApplicationContext(), "ไม่มีสิทธิ์ โทรออก ...", Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Fixed pattern with US symbols, so the separator is always a dot whatever the device locale,
     * with at least two integer digits and exactly ten decimals; e.g. 5.5 gives 05.5000000000 and
     * 0 gives 00.0000000000. These strings go into SQL and preferences.
     */
    public String ToStringformats(double amt) {
        DecimalFormat deciformat  = new DecimalFormat("###00.0000000000", new DecimalFormatSymbols(Locale.US));
        return deciformat.format(amt);
    }

    /**
     * Commas are stripped before parsing, e.g. 1,234.5 gives 1234.5; text that is not a number
     * throws NumberFormatException.
     */
    public Double StringToDouble(String samt){
        samt = samt.replace(",","");
        return Double.valueOf(samt);
    }

    /**
     * No grouping, e.g. 1234 gives 1234.
     */
    public String intToString(int amt){
        DecimalFormat deciformat  = new DecimalFormat("####0");
        return deciformat.format(amt);
    }

    /**
     * Thousands grouping with two decimals in the device locale, e.g. 1234.5 gives 1,234.50 in an
     * English locale.
     */
    public String ToStringformat(double amt) {
        DecimalFormat deciformat  = new DecimalFormat("##,##0.00");
        return deciformat.format(amt);
    }

    /**
     * Strips commas, parses and reformats to two decimals, e.g. 1234.567 gives 1,234.57.
     */
    public String ToDoubleformat(String samt) {
        samt = samt.replace(",","");
        Double amt = Double.valueOf(samt);
        DecimalFormat deciformat  = new DecimalFormat("##,##0.00");
        return deciformat.format(amt);
    }

    /**
     * Rounds to a whole number with grouping; DecimalFormat rounds half-even, so 2.5 gives 2 and
     * 3.5 gives 4.
     */
    public String ToIntformat(String samt) {
        samt = samt.replace(",","");
        Double amt = Double.valueOf(samt);
        DecimalFormat deciformat  = new DecimalFormat("##,##0");
        return deciformat.format(amt);
    }

    /**
     * Empty text becomes 0 and commas are removed, e.g. 1,200 gives 1200.
     */
    public String TonString(String samt) {
        if (samt.length() == 0)  samt = "0";
        samt = samt.replace(",","");
        return samt;
    }

    /**
     * Only the exact text Y is true; y, N or anything else is false.
     */
    public boolean StringToboolean(String sboolean) {
        boolean bboolean = false;
        if (sboolean.equals("Y"))  bboolean =  true;
        return bboolean ;
    }

    /**
     * Inverse of StringToboolean: true gives Y and false gives N.
     */
    public String booleanToString(boolean sboolean) {
        String strBoolean = "N";
        if (sboolean)  strBoolean = "Y";
        return strBoolean ;
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Hara
     * becomes O''Hara; a null becomes the text null through String.valueOf.
     */
    private String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Binds the parallel row lists from LoadMainData to list rows; l_dono sets the count, so every
     * other list needs at least as many entries.
     */
    public class ListAdapter extends BaseAdapter {
        private Context context;
        private List<String> l_dono, l_datetime, l_arname, l_mobileno, l_address, l_addressii,l_seleted, l_finisdatetime;
        public ListAdapter(Context c, List<String> l_dono, List<String> l_datetime, List<String> l_arname, List<String> l_mobileno, List<String> l_address, List<String> l_addressii, List<String> l_seleted,List<String> l_finisdatetime) {
            context = c;
            this.l_dono = l_dono;
            this.l_datetime = l_datetime;
            this.l_arname = l_arname;
            this.l_mobileno = l_mobileno;
            this.l_address = l_address;
            this.l_addressii = l_addressii;
            this.l_seleted = l_seleted;
            this.l_finisdatetime = l_finisdatetime;
        }
        public int getCount() {
            return l_dono.size();
        }
        /**
         * The position itself stands for the item; the lists hold the row data.
         */
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled row views are reused; every field is set below, so nothing from an earlier
            // row stays visible.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_list_itme, null);
            }
            final TextView a_dono = (TextView) convertView.findViewById(R.id.DoNo);
            final TextView a_datetime = (TextView) convertView.findViewById(R.id.DateTime);
            final TextView a_arname = (TextView) convertView.findViewById(R.id.Arname);
            final TextView a_mobileno = (TextView) convertView.findViewById(R.id.Mobileno);
            final TextView a_address = (TextView) convertView.findViewById(R.id.Address);
            final TextView a_addressii = (TextView) convertView.findViewById(R.id.Addressii);
            final ImageView a_seleted = (ImageView) convertView.findViewById(R.id.Selected);
            final TextView a_finisdatetime = (TextView) convertView.findViewById(R.id.FinisDateTime);

            a_dono.setText(l_dono.get(position));
            a_datetime.setText(l_datetime.get(position));
            a_arname.setText(l_arname.get(position));
            a_mobileno.setText(l_mobileno.get(position));
            a_address.setText(l_address.get(position));
            a_addressii.setText(l_addressii.get(position));
            // Y shows the checked box icon, anything else the empty box.
            if (l_seleted.get(position).equals("Y")) {
                a_seleted.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
            }else {
                a_seleted.setImageDrawable(getResources().getDrawable(R.drawable.ic_box));
            }
            a_finisdatetime.setText(l_finisdatetime.get(position));
            return convertView;
        }
    }
}
