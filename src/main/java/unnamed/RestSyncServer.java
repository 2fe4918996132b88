/*
 * Runs an embedded HTTP server through which point-of-sale clients sync with a central database.
 * Clients post receipts to be stored, and fetch frozen receipts, the newest receipt of each POS,
 * reference lists, pages of products and operator shifts, mostly limited to what changed since a
 * LastTime header. Each GET handler locks the shared dbPool, reads the database server's current
 * time, gathers rows through the query methods, converts them with ReceiptJson, passes chosen text
 * fields through TextCleaner.clean and writes the JSON. Query methods borrow their own connection
 * from dbPool and close it in a finally block. saveReceipt stores a receipt only when it differs
 * from the stored copy, replacing its rows in one transaction.
 */
package unnamed;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.pos72db.Pos72ItemIndexType;
import pl.com.galnolix.pos72db.Pos72Receipt;
import pl.com.galnolix.pos72db.Pos72ReceiptDescription;
import pl.com.galnolix.pos72db.Pos72ReceiptItem;
import pl.com.galnolix.pos72db.Pos72ReceiptItemIndex;
import pl.com.galnolix.pricer.PricerException;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Holds the HttpServer and the database handle for its whole life. Constructing an instance binds
 * the port and starts serving at once, and close stops the server and closes dbPool. Both HTTP
 * handlers and outside callers reach the public query and save methods, which synchronize on this
 * instance. The handlers first synchronize on dbPool, so any code that needs both monitors should
 * take them in that order, dbPool first, then this.
 */
public class RestSyncServer implements AutoCloseable {

    /**
     * Listening port. The constructor always assigns it before startServer reads it, so the
     * initial value only matters if startServer were reached some other way.
     */
    private int port = 8000;
    private HttpServer server;

    /**
     * Connection source for every query and the monitor every GET handler and the POST save
     * synchronize on. Null here makes checkConnected throw, and close() closes it.
     */
    private Database dbPool;
    private ActivityLogger logger;
    /**
     * SQL dialect of the connection in use. It stays null until saveReceipt reaches
     * beginTransaction and copies it from the connection, and lastIdQuery and identityInsertSql
     * switch on it, so those two must only run after that assignment within the same save.
     */
    private DbVendor dialect;

    /**
     * Fields are assigned before startServer runs, because handlers may be invoked as soon as the
     * server starts and they read dbPool and logger. HttpServer.create throws an IOException, for
     * instance a BindException, when the port cannot be bound; the exception leaves the
     * constructor and no instance is returned.
     */
    public RestSyncServer(Database dbPool, ActivityLogger logger, int port) throws IOException {
        this.dbPool = dbPool;
        this.logger = logger;
        this.port = port;

        startServer();
    }

    /**
     * Stops serving and closes the server's database connection.
     */
    @Override
    public void close() {
        // A delay of 0 tells HttpServer not to wait for exchanges still in progress. dbPool is
        // closed right after, so a request still running at that moment may fail and be answered
        // by its handler's catch block.
        server.stop(0);
        dbPool.close();
    }

    private void startServer() throws IOException {
        // A backlog of 0 lets the system pick its default queue length for pending connections.
        server = HttpServer.create(new InetSocketAddress(this.port), 0);

        // HttpServer matches contexts by longest path prefix, so "/receipt/get" and
        // "/receipt/lastids/get" stay distinct, and a path like "/receipt/get/extra" would also
        // reach the /receipt/get handler.
        registerReceiptPost(server);
        registerReceiptGet(server);
        registerReceiptLastIdsGet(server);
        registerListGet(server);
        registerProductsGet(server);
        registerShiftsGet(server);

        // With no executor set, HttpServer runs every exchange on the single thread created by
        // start(), so requests are handled one at a time; the dbPool locks only start to matter if
        // a multi-threaded executor is installed here.
        server.setExecutor(null); // creates a default executor
        server.start();
    }

    private void registerReceiptGet(HttpServer server) {
        // Sends the frozen receipts changed since the client's LastTime, never reaching back more
        // than 7 days, together with the database time as CurrentTime. Other methods get 405; any
        // failure is logged and answered with 500 and no body.
        server.createContext("/receipt/get", he -> {
            String dbQy;

            if ("GET".equals(he.getRequestMethod())) {
                try {
                  // Holding dbPool for the whole request keeps the time query and the receipt
                  // reads of one request from interleaving with another request's database work.
                  synchronized (dbPool) {
                    logger.log(Level.INFO, "REST - wywolanie GET /receipt/get z " + he.getRemoteAddress().toString());
                    // The current time is read from the database server, not from the JVM clock,
                    // so the CurrentTime returned to the client is on the same clock as the stored
                    // timestamps compared in the later queries.
                    dbQy = "select getdate() as czas";
                    DbConnection cn = null;
                    try {
                        DataList dl;
                        cn = dbPool.getConnection();

                        Object hd = SqlQuery.selectFirst(cn, dbQy, SqlQuery.newParams(), (ResultHandler) null, false)
                                .getValue("czas");
                        // getdate() comes back as a JDBC timestamp, a java.util.Date subclass,
                        // which is why the cast holds.
                        DateFormatter czas = Clock.of((java.util.Date) hd);

                        Headers hdrs = he.getRequestHeaders();

                        // getFirst returns null when the client sends no LastTime header; the
                        // value is passed to Clock.parse as received.
                        DateFormatter lastTime = Clock.parse(hdrs.getFirst("LastTime"));

                        // never read back more than 7 days
                        if (czas.diffDays(lastTime) > 7) {
                            // Worked case: if diffDays reports a gap of 10 days between the
                            // database time and LastTime, 10 > 7, so lastTime becomes a copy of
                            // czas moved back 7 days and older changes are not sent. With a gap of
                            // 7 or less the client's value is kept.
                            DateFormatter dt = czas.copy();
                            dt.addDays(-7);
                            lastTime = dt.copy();
                        }
                        logger.log(Level.INFO, "REST - wywolanie GET /receipt/get lastTime=" + lastTime.format());
                        // getReceiptsSince loads every matching receipt in full through
                        // getReceipt, so the response grows with the number of receipts changed in
                        // the window.
                        dl = getReceiptsSince(lastTime);
                        DataStruct ds = new DataStruct();
                        ds.put("CurrentTime", czas.asTimestamp());
                        ds.put("ReceiptList", dl);
                        JSONObject json = ReceiptJson.toJson(ds);

                        // ReceiptJson.toJson produces the list under the key AS_ReceiptList, which
                        // decodeReceiptListFields expects; it throws if that key is absent.
                        json = decodeReceiptListFields(json);
                        // The length is computed from the same toString().getBytes() call, with
                        // the same default charset, as the bytes written below, so the
                        // Content-Length matches the body; changing the encoding in one place
                        // requires changing it in the other.
                        he.sendResponseHeaders(200, json.toString().getBytes().length);
                        OutputStream os = he.getResponseBody();
                        os.write(json.toString().getBytes());
                        os.flush();
                    } finally {
                        // The connection is returned inside the synchronized block, before the
                        // dbPool monitor is released.
                        if (cn != null)
                            cn.close();
                    }
                  }
                } catch (Throwable ex) {
                    // Throwable is caught so that even errors leave the exchange answered. A
                    // length of -1 in sendResponseHeaders means the response has no body.
                    logger.log(Level.SEVERE, "REST - Blad w obsludze wywolania /receipt/get: " + ex.getMessage(), ex);
                    he.sendResponseHeaders(500, -1);
                }
            } else {
                he.sendResponseHeaders(405, -1);
            }
            // Closing the exchange after every branch, success, 405 or 500, ends the response and
            // releases the request stream.
            he.close();
        });
    }

    private void registerReceiptLastIdsGet(HttpServer server) {
        // Sends the newest receipt of each POS in full, with the database time as CurrentTime.
        // Same response framing, locking and error handling as /receipt/get.
        server.createContext("/receipt/lastids/get", he -> {
            String dbQy;

            if ("GET".equals(he.getRequestMethod())) {
                try {
                    synchronized (dbPool) {
                    logger.log(Level.INFO,
                            "REST - wywolanie GET /receipt/lastids/get z " + he.getRemoteAddress().toString());
                    dbQy = "select getdate() as czas";
                    DbConnection cn = null;
                    try {
                        DataList dl;
                        cn = dbPool.getConnection();

                        Object hd = SqlQuery.selectFirst(cn, dbQy, SqlQuery.newParams(), (ResultHandler) null, false)
                                .getValue("czas");
                        DateFormatter czas = Clock.of((java.util.Date) hd);

                        Headers hdrs = he.getRequestHeaders();

                        // The LastTime header is parsed and appears only in the log line; it does
                        // not narrow the query below.
                        DateFormatter lastTime = Clock.parse(hdrs.getFirst("LastTime"));

                        logger.log(Level.INFO, "REST - wywolanie GET /receipt/lastids/get lastTime=" + lastTime.format());
                        // Clock.of(0L) is time value 0, so findLastReceiptIds keeps every receipt
                        // with an OperationDate at or after it and the reply covers every POS that
                        // has any receipt.
                        dl = getLastReceipts(Clock.of(0L));
                        DataStruct ds = new DataStruct();
                        ds.put("CurrentTime", czas.asTimestamp());
                        ds.put("ReceiptList", dl);
                        JSONObject json = ReceiptJson.toJson(ds);

                        json = decodeReceiptListFields(json);
                        he.sendResponseHeaders(200, json.toString().getBytes().length);
                        OutputStream os = he.getResponseBody();
                        os.write(json.toString().getBytes());
                        os.flush();
                    } finally {
                        if (cn != null)
                            cn.close();
                    }
                    }
                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "REST - Blad w obsludze wywolania /receipt/lastids/get: " + ex.getMessage(),
                            ex);
                    he.sendResponseHeaders(500, -1);
                }
            } else {
                he.sendResponseHeaders(405, -1);
            }
            he.close();
        });
    }

    private void registerReceiptPost(HttpServer server) {
        // Accepts one receipt as a JSON body, stores it through saveReceipt and answers 200 with
        // the formatted server time as a plain-text body. Other methods get 405; parse or save
        // failures are logged and answered with 500.
        server.createContext("/receipt/post", he -> {
            if ("POST".equals(he.getRequestMethod())) {
                
                // Unlike the GET handlers, the body is read and parsed before dbPool is locked;
                // only the save itself runs under the lock.
                logger.log( Level.INFO, "REST - wywolanie POST /receipt/post z " + he.getRemoteAddress().toString() );
                try {
                    // The body is decoded as UTF-8 regardless of any Content-Type charset the
                    // client sends, then read one character at a time until end of stream.
                    InputStreamReader isr = new InputStreamReader( he.getRequestBody(), "utf-8" );
                    BufferedReader br = new BufferedReader(isr);

                    int ch;
                    StringBuilder requestBody = new StringBuilder( 512 );
                    while ((ch = br.read()) != -1) {
                    	requestBody.append( (char)ch );
                    }                    
                    br.close();

                    // This time comes from the JVM clock, not from the database as in the GET
                    // handlers, and it is taken before the save, not after it.
                    DateFormatter czas = Clock.now();

                    JSONObject json = new JSONObject(requestBody.toString());

                    // decodeReceiptFields only touches top-level keys of the posted object; fields
                    // nested inside items or other sub-objects reach toRecord unchanged.
                    DataRecord rcd = ReceiptJson.toRecord(decodeReceiptFields(json));
                    BillerReceipt rcp = new BillerReceipt(rcd, true);

                    // saveReceipt is itself synchronized on this, so the save holds dbPool first
                    // and this second, the same order the GET handlers use when they call the
                    // synchronized query methods.
                    synchronized (dbPool) {
                        saveReceipt(rcp);
                    }

                    // The response body is the formatted time from Clock.now(); length and content
                    // come from two format() calls on the same value, so both describe the same
                    // bytes.
                    he.sendResponseHeaders(200, czas.format().getBytes().length);
                    OutputStream os = he.getResponseBody();
                    os.write(czas.format().getBytes());
                    os.flush();

                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "REST - Blad w obsludze wywolania /receipt/post: " + ex.getMessage(), ex);
                    he.sendResponseHeaders(500, -1);
                }
            } else {
                he.sendResponseHeaders(405, -1);
            }
            he.close();
        });
    }

    private void registerListGet(HttpServer server) {
        // Sends the reference lists (POS, operators, operator profiles, product groups, group
        // tree, unit names, VAT rates) changed since LastTime, plus shifts when the isFullSync
        // header is "true". The JSON is built while dbPool is still held.
        server.createContext("/list/get", he -> {
            String dbQy;

            if ("GET".equals(he.getRequestMethod())) {
                try {
                    logger.log(Level.INFO, "REST - wywolanie GET /list/get z " + he.getRemoteAddress().toString());
                    synchronized (dbPool) {

                        dbQy = "select getdate() as czas";
                        DbConnection cn = null;
                        try {
                            DataList dl;
                            DataStruct ds = new DataStruct();
                            cn = dbPool.getConnection();

                            // This second lock on dbPool is already held by the same thread, and
                            // Java monitors are reentrant, so it re-enters without waiting.
                            synchronized (dbPool) {
                                Object hd = SqlQuery.selectFirst(cn, dbQy, SqlQuery.newParams(), (ResultHandler) null,
                                        false).getValue("czas");
                                DateFormatter czas = Clock.of((java.util.Date) hd);

                                Headers hdrs = he.getRequestHeaders();

                                DateFormatter lastTime = Clock.parse(hdrs.getFirst("LastTime"));
                                // Boolean.parseBoolean returns true only for "true" in any letter
                                // case, and false for null, so a missing header means no full
                                // sync.
                                boolean isFullSynch = Boolean.parseBoolean((hdrs.getFirst("isFullSync")));

                                logger.log(Level.INFO, "REST - wywolanie GET /list/get lastTime= " + lastTime.format());

                                ds.put("CurrentTime", czas.asTimestamp());

                                dl = getPosList(lastTime);
                                ds.put("PosList", dl);

                                // extended is false here, so BillerReceiptCount is the constant 0
                                // for each operator; activeOnly and withDeleted are passed as true
                                // to appendActiveFilter.
                                dl = getOperators(false, true, true, lastTime);
                                ds.put("OperatorList", dl);

                                dl = getOperatorProfiles(lastTime);
                                ds.put("OperatorProfileList", dl);

                                // withItemCount is false, so every group carries ItemCount -1
                                // instead of a per-group product count.
                                dl = getProductGroups(true, true, true, false, lastTime);
                                ds.put("ProductGroupList", dl);

                                // The group tree has no LastTime filter and is sent in full on
                                // every call.
                                dl = getProductGroupTree();
                                ds.put("ProductGroupTreeList", dl);

                                dl = getUnitNames(false, true, true, lastTime);
                                ds.put("UnitNameList", dl);

                                dl = getVatRates(false, true, true, lastTime);
                                ds.put("VatRateList", dl);

                                // Only a full sync adds ShiftsList; decodeListFields does not
                                // touch that key, so its absence on other calls changes nothing
                                // there.
                                if (isFullSynch)
                                {
                                    dl = getShifts(lastTime);
                                    ds.put("ShiftsList", dl);
                                }
                            }

                            JSONObject json = ReceiptJson.toJson(ds);
                            // decodeListFields requires AS_PosList, AS_OperatorList,
                            // AS_OperatorProfileList, AS_ProductGroupList and AS_UnitNameList to
                            // exist; all five are always put above, so removing one of those lists
                            // needs a matching change there.
                            json = decodeListFields(json);

                            he.sendResponseHeaders(200, json.toString().getBytes().length);

                            OutputStream os = he.getResponseBody();
                            os.write(json.toString().getBytes());
                            os.flush();

                        } finally {
                            if (cn != null)
                                cn.close();
                        }

                    }

                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "REST - Blad w obsludze wywolania /list/get: " + ex.getMessage(), ex);
                    he.sendResponseHeaders(500, -1);
                }
            } else {
                he.sendResponseHeaders(405, -1);
            }
            he.close();
        });
    }

    private void registerShiftsGet(HttpServer server) {
        // Sends shifts changed since LastTime, or open ones, with the database time. A request
        // carrying a Test header skips the shift query and gets only a 200 status line.
        server.createContext("/shifts/get", he -> {
            String dbQy;

            if ("GET".equals(he.getRequestMethod())) {
                try {

                    logger.log(Level.INFO, "REST - wywolanie GET /shifts/get z " + he.getRemoteAddress().toString());
                    synchronized (dbPool) {

                        dbQy = "select getdate() as czas";
                        DbConnection cn = null;
                        try {
                            DataList dl;
                            cn = dbPool.getConnection();

                            Object hd = SqlQuery.selectFirst(cn, dbQy, SqlQuery.newParams(), (ResultHandler) null, false)
                                    .getValue("czas");
                            DateFormatter czas = Clock.of((java.util.Date) hd);

                            Headers hdrs = he.getRequestHeaders();
                            boolean testFlg = false;

                            // Only the presence of the Test header matters; its value is never
                            // read.
                            if (hdrs.containsKey("Test"))
                            {
                                testFlg = true;

                            }

                            if (!testFlg) {
                                DateFormatter lastTime = Clock.parse(hdrs.getFirst("LastTime"));
                                dl = getShifts(lastTime);
                                DataStruct ds = new DataStruct();
                                ds.put("CurrentTime", czas.asTimestamp());
                                ds.put("ShiftsList", dl);
                                JSONObject json = ReceiptJson.toJson(ds);

                                he.sendResponseHeaders(200, json.toString().getBytes().length);
                                OutputStream os = he.getResponseBody();
                                os.write(json.toString().getBytes());
                                os.flush();

                            } else {
                                // The shift query and JSON building are skipped in this branch;
                                // the database time query above has still run.
                                he.sendResponseHeaders(200, 1);
                            }

                        } finally {
                            if (cn != null)
                                cn.close();
                        }
                    }

                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "REST - Blad w obsludze wywolania /shifts/get: " + ex.getMessage(), ex);
                    he.sendResponseHeaders(500, -1);
                }
            } else {
                he.sendResponseHeaders(405, -1);
            }
            he.close();
        });
    }

    private void registerProductsGet(HttpServer server) {
        // Sends one page of at most 500 products changed after LastTime with ProductId greater
        // than the LastId header, plus the flag OstatniaPaczka and the database time. Clients page
        // by sending the largest ProductId they received as the next LastId.
        server.createContext("/products/get", he -> {

            String dbQy;

            if ("GET".equals(he.getRequestMethod())) {

                try {
                    logger.log(Level.INFO, "REST - wywolanie GET /products/get z " + he.getRemoteAddress().toString());
                    synchronized (dbPool) {

                        dbQy = "select getdate() as czas";
                        DbConnection cn = null;
                        try {
                            DataList dl;
                            cn = dbPool.getConnection();

                            Object hd = SqlQuery.selectFirst(cn, dbQy, SqlQuery.newParams(), (ResultHandler) null, false)
                                    .getValue("czas");
                            DateFormatter czas = Clock.of((java.util.Date) hd);

                            Headers hdrs = he.getRequestHeaders();
                            DateFormatter lastTime = Clock.parse(hdrs.getFirst("LastTime"));
                            // LastId is required: a missing or non-numeric header makes
                            // Integer.parseInt throw, which the catch turns into a 500 response.
                            int lastProdId = Integer.parseInt(hdrs.getFirst("LastId"));
                            boolean lastPaczka = false;

                            // getProductsPage orders by ProductId and returns at most 500 rows,
                            // which makes the last-id paging below stable.
                            dl = getProductsPage(lastTime, lastProdId);

                            // a page shorter than 500 rows is the last one
                            if (dl.size() < 500)
                                lastPaczka = true;

                            DataStruct ds = new DataStruct();

                            // Worked case: with 1234 matching products the client gets 500, 500
                            // and 234 rows, and only the third page has OstatniaPaczka true. With
                            // exactly 1000 matching, both full pages say false and a third call
                            // returns 0 rows with the flag true.
                            ds.put("OstatniaPaczka", lastPaczka);
                            ds.put("CurrentTime", czas.asTimestamp());

                            ds.put("ProductList", dl);

                            JSONObject json = ReceiptJson.toJson(ds);
                            // decodeProductFields requires each product struct to carry all eight
                            // text fields it cleans; a missing one makes getString throw and the
                            // request ends with 500.
                            json = decodeProductFields(json);

                            he.sendResponseHeaders(200, json.toString().getBytes().length);
                            OutputStream os = he.getResponseBody();
                            os.write(json.toString().getBytes());
                            os.flush();

                        } finally {
                            if (cn != null)
                                cn.close();
                        }
                    }
                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "REST - Blad w obsludze wywolania /products/get: " + ex.getMessage(), ex);
                    he.sendResponseHeaders(500, -1);
                }
            } else {
                he.sendResponseHeaders(405, -1);
            }
            he.close();
        });
    }

    /**
     * Runs the display-name fields of five lists through TextCleaner.clean, editing the JSON in
     * place. Every list key must exist and every element must hold its fields under "S_",
     * otherwise org.json throws. The group tree, VAT rates and shifts are left as they are.
     */
    private JSONObject decodeListFields(JSONObject jsonObj) {
        // PosList
        JSONArray jsonArr = jsonObj.getJSONArray("AS_PosList");
        int cnt = jsonArr.length();
        for (int i = 0; i < cnt; i++) {
            // ReceiptJson nests each element's fields under the key "S_"; getJSONObject returns
            // the live object, so put() below changes the array inside jsonObj directly.
            JSONObject jo = jsonArr.getJSONObject(i).getJSONObject("S_");
            jo.put("X_Name", TextCleaner.clean(jo.getString("X_Name")));
        }

        // OperatorList
        JSONArray operatorArr = jsonObj.getJSONArray("AS_OperatorList");
        cnt = operatorArr.length();
        for (int i = 0; i < cnt; i++) {
            JSONObject jo = operatorArr.getJSONObject(i).getJSONObject("S_");
            // Four operator fields are cleaned; each must be present as a string or getString
            // throws.
            jo.put("X_FamilyName", TextCleaner.clean(jo.getString("X_FamilyName")));
            jo.put("X_FirstName", TextCleaner.clean(jo.getString("X_FirstName")));
            jo.put("X_Identifier", TextCleaner.clean(jo.getString("X_Identifier")));
            jo.put("X_LoginName", TextCleaner.clean(jo.getString("X_LoginName")));

        }

        // OperatorProfileList
        JSONArray profileArr = jsonObj.getJSONArray("AS_OperatorProfileList");
        cnt = profileArr.length();
        for (int i = 0; i < cnt; i++) {
            JSONObject jo = profileArr.getJSONObject(i).getJSONObject("S_");
            jo.put("X_Name", TextCleaner.clean(jo.getString("X_Name")));

        }

        // ProductGroupList
        JSONArray groupArr = jsonObj.getJSONArray("AS_ProductGroupList");
        cnt = groupArr.length();
        for (int i = 0; i < cnt; i++) {
            JSONObject jo = groupArr.getJSONObject(i).getJSONObject("S_");
            jo.put("X_Name", TextCleaner.clean(jo.getString("X_Name")));
        }

        // UnitNameList
        JSONArray unitArr = jsonObj.getJSONArray("AS_UnitNameList");
        cnt = unitArr.length();
        for (int i = 0; i < cnt; i++) {
            JSONObject jo = unitArr.getJSONObject(i).getJSONObject("S_");
            jo.put("X_Name", TextCleaner.clean(jo.getString("X_Name")));
        }

        // These puts store the same array objects back under the same keys, so the edits above are
        // already in jsonObj whether or not these lines run.
        jsonObj.put("AS_OperatorList", operatorArr);
        jsonObj.put("AS_OperatorProfileList", profileArr);
        jsonObj.put("AS_ProductGroupList", groupArr);
        jsonObj.put("AS_UnitNameList", unitArr);

        return jsonObj;
    }

    /**
     * Cleans the text fields of every product in AS_ProductList and, for products with a gastro
     * set, the name of each set element. All eight top-level fields are read with getString and
     * must exist.
     */
    private JSONObject decodeProductFields(JSONObject jsonObj) {

        JSONObject jo;
        // ProductList
        JSONArray jsonArr = jsonObj.getJSONArray("AS_ProductList");
        int cnt = jsonArr.length();
        for (int i = 0; i < cnt; i++) {
            jo = jsonArr.getJSONObject(i).getJSONObject("S_");
            jo.put("X_Name", TextCleaner.clean(jo.getString("X_Name")));
            jo.put("X_AbbrevName", TextCleaner.clean(jo.getString("X_AbbrevName")));
            jo.put("X_Description1", TextCleaner.clean(jo.getString("X_Description1")));
            jo.put("X_Description2", TextCleaner.clean(jo.getString("X_Description2")));
            jo.put("X_Description3", TextCleaner.clean(jo.getString("X_Description3")));
            jo.put("X_Description4", TextCleaner.clean(jo.getString("X_Description4")));
            jo.put("X_Description5", TextCleaner.clean(jo.getString("X_Description5")));
            jo.put("X_GastroAttribs", TextCleaner.clean(jo.getString("X_GastroAttribs")));

            // Only products that came with a gastro set carry S_GastroSetList; for the others this
            // block is skipped. jo is reassigned here, which is fine because all top-level puts
            // for this product are already done.
            if (jo.has("S_GastroSetList")) {
                jo = jo.getJSONObject("S_GastroSetList");
                JSONArray jArr2 = jo.getJSONArray("AS_GastroSetElements");

                for (int j = 0; j < jArr2.length(); j++) {
                    jo = jArr2.getJSONObject(j).getJSONObject("S_");
                    // Element names use the lower-case key X_name, unlike the X_Name of the other
                    // structs, so the key must match exactly what the gastro element struct
                    // produces.
                    jo.put("X_name", TextCleaner.clean(jo.getString("X_name")));
                }
            }

        }
        jsonObj.put("AS_ProductList", jsonArr);
        
        return jsonObj;
    }

    /**
     * Cleans up to seven text fields at the top level of each receipt struct in AS_ReceiptList.
     * Each field is checked with has() first, so receipts lacking any of them pass unchanged;
     * fields nested deeper inside a receipt are not visited.
     */
    private JSONObject decodeReceiptListFields(JSONObject jsonObj) {
        JSONArray jsonArr = jsonObj.getJSONArray("AS_ReceiptList");
        JSONObject jo;
        int cnt = jsonArr.length();
        for (int i = 0; i < cnt; i++) {
            jo = jsonArr.getJSONObject(i).getJSONObject("S_");
            if (jo.has("X_Name"))
                jo.put("X_Name", TextCleaner.clean(jo.getString("X_Name")));
            if (jo.has("X_AbbrevName"))
                jo.put("X_AbbrevName", TextCleaner.clean(jo.getString("X_AbbrevName")));
            if (jo.has("X_ReasonDescription"))
                jo.put("X_ReasonDescription", TextCleaner.clean(jo.getString("X_ReasonDescription")));
            if (jo.has("X_Description"))
                jo.put("X_Description", TextCleaner.clean(jo.getString("X_Description")));
            if (jo.has("X_CommentsToItem"))
                jo.put("X_CommentsToItem", TextCleaner.clean(jo.getString("X_CommentsToItem")));
            if (jo.has("X_DiscountName"))
                jo.put("X_DiscountName", TextCleaner.clean(jo.getString("X_DiscountName")));
            if (jo.has("X_ItemRelatedInfo"))
                jo.put("X_ItemRelatedInfo", TextCleaner.clean(jo.getString("X_ItemRelatedInfo")));
            

        }
        jsonObj.put("AS_ReceiptList", jsonArr);
        return jsonObj;

    }

    /**
     * Same seven optional fields as decodeReceiptListFields, applied to one posted receipt object
     * before it becomes a record; the object is modified in place and returned.
     */
    private JSONObject decodeReceiptFields(JSONObject jo) {

        if (jo.has("X_Name"))
            jo.put("X_Name", TextCleaner.clean(jo.getString("X_Name")));
        if (jo.has("X_AbbrevName"))
            jo.put("X_AbbrevName", TextCleaner.clean(jo.getString("X_AbbrevName")));
        if (jo.has("X_ReasonDescription"))
            jo.put("X_ReasonDescription", TextCleaner.clean(jo.getString("X_ReasonDescription")));
        if (jo.has("X_Description"))
            jo.put("X_Description", TextCleaner.clean(jo.getString("X_Description")));
        if (jo.has("X_CommentsToItem"))
            jo.put("X_CommentsToItem", TextCleaner.clean(jo.getString("X_CommentsToItem")));
        if (jo.has("X_DiscountName"))
            jo.put("X_DiscountName", TextCleaner.clean(jo.getString("X_DiscountName")));
        if (jo.has("X_ItemRelatedInfo"))
            jo.put("X_ItemRelatedInfo", TextCleaner.clean(jo.getString("X_ItemRelatedInfo")));
        return jo;
    }

    /**
     * Precondition check run first by every query and save method, so a missing dbPool fails with
     * a PricerException before any connection is requested.
     */
    private void checkConnected() throws PricerException
    {
        if (dbPool == null) {
            throw new PricerException("Nie zainicjowane połączenie z bazą.");
        }
    }

    private String lastIdQuery() {
        switch (dialect) {
        case POSTGRESQL:
            return "Select lastval() as LastId";

        default:
            return "Select @@IDENTITY as LastId";
        }
    }

    /**
     * Builds the statement that allows or forbids explicit values in an identity column. For table
     * "Receipt" and switchOn true it gives "SET IDENTITY_INSERT Receipt ON;"; on PostgreSQL it is
     * the empty string, so the wrapped insert runs alone.
     */
    private String identityInsertSql(String tableName, boolean switchOn) {
        switch (dialect) {
        case POSTGRESQL:
            return "";
        default:
            return "SET IDENTITY_INSERT " + tableName + (switchOn ? " ON;" : " OFF;");
        }
    }

    /**
     * Decides whether a posted receipt differs from what is stored: the header, the number and
     * order of items, each item's index values and each description are compared, and the first
     * difference returns true. Any failure to read also returns true, so doubt always leads to a
     * save. Only entries present on the incoming receipt are compared against the stored maps.
     */
    private boolean hasChanges(BillerReceipt receipt, DbConnection connection) {

        try {
            try {
                final Pos72Receipt headerRec = Pos72Receipt.load(connection, receipt.getPosId(), receipt.getReceiptId(), false);

                // A missing header means the receipt is new, so it must be written.
                if (headerRec == null)
                    return true;
                if (!receipt.matchesHeader(headerRec))
                    return true;
            } catch(Exception ex) {
                // Jesli nie uda sie pobrac naglowka rachunku, zakladamy,
                // ze cos sie zmienilo
                return true;
            }

            // -----------------------------------------------------------------------------------------------
            // Pozycje
            // -----------------------------------------------------------------------------------------------

            final ArrayList<Pos72ReceiptItem> itemList = new ArrayList<Pos72ReceiptItem>();
            // Stored items are read in the order Pos72ReceiptItem.select returns them and compared
            // by position with the incoming items, so a reordered receipt counts as changed.
            final RecordCursor itemRes = Pos72ReceiptItem.select(connection, receipt.getPosId(), receipt.getReceiptId(), false);
            while (itemRes.next())
                itemList.add(new Pos72ReceiptItem(itemRes.getRecord()));

            // Differing item counts settle the question without comparing any item.
            if (itemList.size() != receipt.getItems().size())
                return true;

            for (int i = 0; i < receipt.getItems().size(); i++) {
                final BillerReceiptItem receiptItem = (BillerReceiptItem)receipt.getItems().get(i);
                final Pos72ReceiptItem headerRec = itemList.get(i);
                if (!receiptItem.matches(headerRec))
                    return true;
                // Side effect: each matching incoming item takes the stored ReceiptItemId, even
                // when a later check returns true, in which case saveReceipt assigns fresh ids on
                // insert.
                receiptItem.setItemId(headerRec.getReceiptItemId());

                final ArrayList<ItemIndexSet> indexSetList = new ArrayList<ItemIndexSet>();
                indexSetList.addAll(receiptItem.getIndexSets());

                // The map is keyed by receipt, not by item, so the same map is loaded for every
                // item; keys combine item id and index type as built below.
                final HashMap<String, String> itemIdxHash = Pos72ReceiptItemIndex.loadMap(connection, receipt.getPosId(), receipt.getReceiptId(), false);

                for (ItemIndexSet set : indexSetList) {
                    final ArrayList<DataRecord> records = set.getRecords();
                    for (DataRecord rec : records) {
                        // LOCAL_ONLY and TRANSIENT index records are never compared, so changes in
                        // those alone do not trigger a save.
                        if (rec.getInteger("Type") == Pos72ItemIndexType.LOCAL_ONLY || rec.getInteger("Type") == Pos72ItemIndexType.TRANSIENT)
                            continue;

                        // Worked case: a record with ReceiptItemId 15 and Type 2 is looked up as
                        // "15:2"; no entry, or text that ValueComparer.sameText rejects, means the
                        // receipt changed.
                        final String key = rec.getInteger("ReceiptItemId") + ":" + rec.getInteger("Type");
                        if (!itemIdxHash.containsKey(key))
                            return true;

                        if (!ValueComparer.sameText(itemIdxHash.get(key), rec.getString("ItemIndex")))
                            return true;
                    }
                }
            }

            // -----------------------------------------------------------------------------------------------
            // Opisy
            // -----------------------------------------------------------------------------------------------
            final HashMap<Integer, String> descHash = Pos72ReceiptDescription.loadMap(connection, receipt.getPosId(), receipt.getReceiptId(), false);

            // Descriptions are compared by DescType only, so for each type a single stored text
            // from the map is checked against each incoming record of that type.
            for (DataRecord receiptRecord : receipt.getDescriptions()) {
                // Description types 22 and 41 are skipped, so a difference in them alone never
                // counts as a change.
                if (receiptRecord.getInteger("DescType") == 22 || receiptRecord.getInteger("DescType") == 41)
                    continue;

                if (!descHash.containsKey(receiptRecord.getInteger("DescType")))
                    return true;
                if (!ValueComparer.sameText(descHash.get(receiptRecord.getInteger("DescType")), receiptRecord.getString("Description")))
                    return true;
            }

        } catch (Exception ex) {
            // Any failure in the item or description checks is logged as a warning and treated as
            // a change, forcing a save.
            ex.printStackTrace();
            AppFlags.getLogger().log(Level.WARNING, ex.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Stores a posted receipt and returns its ReceiptId. Unchanged receipts return at once;
     * otherwise, in one transaction, the header is inserted or updated, every child row is
     * replaced, gastro set elements become extra items, and index and description rows are
     * batch-inserted. Creation and LastUpdate are read back after commit. Failures roll back and
     * are rethrown wrapped in an Exception.
     */
    public synchronized int saveReceipt( BillerReceipt receipt ) throws Exception {
        checkConnected();

        DbConnection connection = null;

        try {
            ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            connection = dbPool.getConnection();

            // This early return happens before any transaction starts and also skips
            // setModified(false) at the end; the finally block still closes the connection.
            if( !hasChanges( receipt, connection ) )
                return receipt.getReceiptId();

            connection.beginTransaction();
            // dialect must be set before lastIdQuery or identityInsertSql run below; it is shared
            // instance state, so a later save on another vendor's connection replaces it.
            dialect = connection.getVendor();

            logger.log( Level.INFO, String.format("REST - wywolanie GET /receipt/post dla PosId=%d ReceiptId=%d", receipt.getPosId(), receipt.getReceiptId()) );

            params.add( SqlQuery.param("ReceiptId", receipt.getReceiptId()) );
            params.add( SqlQuery.param("PosId", receipt.getPosId()) );

            // Looking up the header by ReceiptId and PosId decides between the insert branch and
            // the update-and-replace branch.
            final DataRecord receiptRec = SqlQuery.selectFirst( connection,
                    "SELECT Receipt.*, Pos.Number AS PosNo FROM Receipt JOIN Pos ON Pos.PosId=Receipt.PosId WHERE ReceiptId=:ReceiptId AND Receipt.PosId=:PosId", params, ( ResultHandler )null, false );

            if( receiptRec == null ) {
                params.clear();

                // Naglowek
                params = receipt.getInsertParams();
                // The client's ReceiptId is inserted explicitly, which is why the identity column
                // is switched to accept explicit values around the insert.
                params.add( SqlQuery.param("ReceiptId", receipt.getReceiptId()) );

                // Worked case on a non-PostgreSQL connection: the statement sent is "SET
                // IDENTITY_INSERT Receipt ON;" then the insert, ";" and "SET IDENTITY_INSERT
                // Receipt OFF;". The value execute returns after running lastIdQuery becomes the
                // receipt's id.
                receipt.setReceiptId (
                    SqlQuery.execute(
                        connection,
                        identityInsertSql("Receipt", true) + receipt.getInsertSql(false) + ";" + identityInsertSql("Receipt", false),
                        params,
                        lastIdQuery(),
                        false
                    )
                );
            }
            else
            {
                // Aktualizuj nagłówek
                receipt.setActive(receiptRec.getInteger("IsActive") == 1);
                // The active flag has just been copied from the stored row, so the update keeps
                // the database's IsActive value instead of the one posted by the client.
                SqlQuery.execute( connection, receipt.getUpdateSql( false ), receipt.getUpdateParams(), "", false );

                // Skasuj relacje
                params.clear();
                params.add( SqlQuery.param("ReceiptId", receipt.getReceiptId()) );
                params.add( SqlQuery.param("PosId", receipt.getPosId()) );

                // Every child row of the receipt in these seven tables is deleted and then written
                // again below, so an update always replaces items, indexes and descriptions
                // completely rather than merging them.
                final ArrayList<String> sql = new ArrayList<String>();
                sql.add( "DELETE FROM ReceiptItemIndex WHERE ReceiptId=:ReceiptId AND PosId=:PosId" );
                sql.add( "DELETE FROM ReceiptItem WHERE ReceiptId=:ReceiptId AND PosId=:PosId" );
                sql.add( "DELETE FROM ReceiptDescription WHERE ReceiptId=:ReceiptId AND PosId=:PosId" );
                sql.add( "DELETE FROM ReceiptPayment WHERE ReceiptId=:ReceiptId AND PosId=:PosId" );
                sql.add( "DELETE FROM ReceiptCurrency WHERE ReceiptId=:ReceiptId AND PosId=:PosId" );
                sql.add( "DELETE FROM ReceiptVat WHERE ReceiptId=:ReceiptId AND PosId=:PosId" );
                sql.add( "DELETE FROM PaymentPlan WHERE ReceiptId=:ReceiptId AND PosId=:PosId" );

                // The deletes share the same two named parameters and run inside the open
                // transaction, so a failure later in the save restores them on rollback.
                SqlQuery.executeAll( connection, sql.toArray( new String[ 0 ] ), params );
            }

            final ArrayList<ItemIndexSet> itemIdxSets = new ArrayList<ItemIndexSet>();

            // Pozycje
            for (int i = 0; i < receipt.getItemCount(); i++) {
                final BillerReceiptItem receiptItem = receipt.getItem(i);

                // A package item that actually has a package is expanded before its own insert;
                // whatever expandPackage changes on the item is therefore included in the insert.
                if (receiptItem.getKind() == ItemKind.v01_PACKAGE && receiptItem.hasPackage())
                    receiptItem.expandPackage();

                // Each item insert returns the newly generated id through lastIdQuery, and that id
                // is set on the item before its index sets are collected.
                final int itemId = SqlQuery.execute(connection, receiptItem.getInsertSql(false), receiptItem.getInsertParams(), lastIdQuery(),
                        false);

                receiptItem.setItemId(itemId);
                itemIdxSets.addAll(receiptItem.getIndexSets());

                // A gastro set item is followed by one extra inserted item per set element, each
                // built from the parent item and the element definition.
                if (receiptItem.getKind() == ItemKind.v06_GASTROSET) {
                    final GastroSetDef gastroSet = receiptItem.getGastroSet();

                    for (GastroElementDef gastroElement : gastroSet.getElements()) {
                        // Each element copies the parent's sequence, return flag and quantity, so
                        // elements move with their parent when the receipt is shown or returned.
                        final BillerReceiptItem elementItem = new BillerReceiptItem(receipt, receiptItem, gastroElement);

                        elementItem.setSequence(receiptItem.getSequence());
                        if (receiptItem.isReturn())
                            elementItem.setReturn(true);
                        elementItem.setQuantity(receiptItem.getQuantity());

                        // Element prices are recomputed relative to the parent's prices only when
                        // the set is not fixed-price and the parent's BASE price is non-zero;
                        // otherwise the element keeps the prices it was built with.
                        if( !gastroSet.getOptions().isFixedPrice() && receiptItem.getPrices().get(PriceLevel.BASE) != 0)
                            elementItem.setPrices(elementItem.getPrices().relativeTo( receiptItem.getPrices()));

                        final int elementId = SqlQuery.execute(connection, elementItem.getInsertSql(false), elementItem.getInsertParams(),
                                lastIdQuery(), false);
                        // The new id is written both to the gastro element definition and to the
                        // element item, so both refer to the inserted row.
                        gastroElement.setReceiptItemId(elementId);
                        elementItem.setItemId(elementId);
                        itemIdxSets.addAll(elementItem.getIndexSets());
                    }
                }
            }

            // Receipt Item Index
            final ArrayList<ArrayList<SqlParameter>> itemIdxParams = new ArrayList<ArrayList<SqlParameter>>();

            // One parameter list per index record, positions 1 to 6 in the same order as the
            // INSERT column list below; ReceiptItemId comes from the record itself.
            for (ItemIndexSet idxSet : itemIdxSets) {
                final ArrayList<DataRecord> recs = idxSet.getRecords();
                for (DataRecord rec : recs) {
                    final ArrayList<SqlParameter> params2 = new ArrayList<SqlParameter>(4);

                    params2.add(SqlUtil.param(1, rec.getInteger("PosId")));
                    params2.add(SqlUtil.param(2, rec.getInteger("ReceiptId")));
                    params2.add(SqlUtil.param(3, rec.getInteger("ReceiptItemId")));
                    params2.add(SqlUtil.param(4, rec.getInteger("Type")));
                    params2.add(SqlUtil.param(5, rec.getInteger("Ordinal")));
                    params2.add(SqlUtil.param(6, rec.getString("ItemIndex")));
                    itemIdxParams.add(params2);
                }
            }

            // All index rows go in one batch insert inside the transaction; an empty parameter
            // array is handed to insertBatch as is.
            SqlUtil.insertBatch(
                connection,
                "INSERT INTO ReceiptItemIndex (PosId, ReceiptId, ReceiptItemId, Type, Ordinal, ItemIndex) "
                        + "VALUES (?, ?, ?, ?, ?, ?)",
                itemIdxParams.toArray(new ArrayList[0]),
                false
            );

            // Opisy
            final ArrayList<ArrayList<SqlParameter>> descParams = new ArrayList<ArrayList<SqlParameter>>();

            // All descriptions are inserted, including the types 22 and 41 that hasChanges skips
            // when comparing.
            for (DataRecord receiptRecord : receipt.getDescriptions()) {
                final ArrayList<SqlParameter> actParam = new ArrayList<SqlParameter>(5);

                // ReceiptId comes before PosId here, the reverse of the index insert, because
                // positions follow each statement's own column list; reordering either list
                // requires reordering its parameters.
                actParam.add(SqlUtil.param(1, receiptRecord.getInteger("ReceiptId")));
                actParam.add(SqlUtil.param(2, receiptRecord.getInteger("PosId")));
                actParam.add(SqlUtil.param(3, receiptRecord.getInteger("DescType")));
                actParam.add(SqlUtil.param(4, receiptRecord.getInteger("Ordinal")));
                actParam.add(SqlUtil.param(5, receiptRecord.getString("Description")));

                descParams.add(actParam);
            }
            SqlUtil.insertBatch(connection,
                    "INSERT INTO ReceiptDescription (ReceiptId, PosId, DescType, Ordinal, Description) "
                            + "VALUES (?,?,?,?,?) ",
                    (ArrayList<SqlParameter>[]) descParams.toArray(new ArrayList[0]), false);

            // Extra statements supplied by the receipt run last, after items, indexes and
            // descriptions exist, and still before the commit.
            for (SqlStatement pu : receipt.getExtraStatements(false, false)) {
                SqlQuery.execute(connection, pu.getSql(), pu.getParams(), "", false);
            }
            // Only this commit makes the replaced header and child rows visible; anything thrown
            // before it leads to the rollback in the catch block.
            connection.commit();

            params.clear();
            params.add(SqlQuery.param("ReceiptId", receipt.getReceiptId()));
            params.add(SqlQuery.param("PosId", receipt.getPosId()));
            // Creation and LastUpdate are read back after commit so the receipt object carries the
            // values stored in the database; if no row is found the receipt keeps its previous
            // values.
            final RecordCursor bres = SqlQuery.query(connection,
                    "SELECT Creation, LastUpdate FROM Receipt WHERE ReceiptId = :ReceiptId AND PosId=:PosId", params,
                    (ResultHandler) null, false);
            if (bres.next()) {
                final DataRecord drec = bres.getRecord();
                final DateFormatter creation = Clock.of(drec.getDate("Creation"));
                final DateFormatter lastUpdate = Clock.of(drec.getDate("LastUpdate"));

                receipt.setCreation(creation);
                receipt.setLastUpdate(lastUpdate);
            }
            bres.close();

        } catch (Throwable ex) {
            // Any failure, including errors, is logged and the open transaction is rolled back;
            // the connection itself is closed by the finally block.
            logger.log(Level.SEVERE, "[RemoteDatabase.saveBillerReceipt()]", ex);
            try {
                if (connection != null) {
                    if (connection.isInTransaction()) {
                        connection.rollback();
                    }
                }
            } catch (Exception ex1) {
                logger.log(Level.SEVERE, "[RemoteDatabase.saveBillerReceiptEx()]", ex1);
                // If the rollback itself fails, that failure is what the caller sees, wrapped in a
                // PricerException, and the original error is only in the log.
                throw new PricerException(ex1.getMessage(), ex1);
            }
            // The original failure is rethrown as a plain Exception carrying its message and
            // cause, which the POST handler turns into a 500 response.
            throw new Exception(ex.getMessage(), ex);

        } finally {
            if (connection != null)
                connection.close();
        }

        // Reached only after a successful save, so the receipt is marked as unmodified only once
        // its data is committed.
        receipt.setModified(false);
        return receipt.getReceiptId();
    }

    /**
     * Returns operator shifts as a list of structs. With a null lastUpdate it returns the shift
     * with the highest ShiftId of each operator; otherwise every shift updated at or after
     * lastUpdate plus every shift still open, so open shifts are resent on each incremental call.
     */
    public synchronized DataList getShifts( DateFormatter lastUpdate ) throws PricerException
    {
        checkConnected();
        DbConnection connection = null;

        try{
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();

            params.add( SqlQuery.param("LastUpdate", lastUpdate) );
            // Worked case for the null branch: an operator with shifts 3, 8 and 12 contributes
            // only shift 12, because the inner query keeps Max(ShiftId) per OperatorId.
            String sql = "SELECT * FROM OperatorShift WHERE ShiftId IN (SELECT Max(ShiftId) as ShiftId FROM OperatorShift GROUP BY OperatorId)";

            if( lastUpdate != null ) {
                // The open-status value is written into the SQL text from
                // ShiftStatus.st00_Open.getValue(), so only LastUpdate is bound as a parameter.
                sql = "SELECT * FROM OperatorShift WHERE LastUpdate >= :LastUpdate "+ " OR ShiftStatus ="+ShiftStatus.st00_Open.getValue() ;
                params.add( SqlQuery.param("LastUpdate", lastUpdate) );
            }

            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query( connection, sql, params, null, false );
            final Collection<DataStruct> list = new ArrayList<DataStruct>();

            while( result.next() ) {
                final DataRecord rec = result.getRecord();
                final ShiftRecord sr = new ShiftRecord( rec );
                list.add( sr.toStruct());
            }

            result.close();
            return DataConverter.toList( list );
        } catch( Exception ex ) {
            throw new PricerException( ex.getMessage(), ex );
        } finally {
            if( connection != null )
                connection.close();
        }
    }

    /**
     * Returns POS rows changed at or after lastUpdate, or all rows when it is null, each converted
     * through PosRecord.toStruct. A failure is rethrown as a PricerException with the original
     * message.
     */
    public synchronized DataList getPosList( DateFormatter lastUpdate ) throws PricerException
    {
        checkConnected();

        DbConnection connection = null;

        try{
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            String clause = "";

            if( lastUpdate != null ) {
                params.add( SqlQuery.param("LastUpdate", lastUpdate) );
                clause = "WHERE LastUpdate >= :LastUpdate";
            }

            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query( connection, String.format("SELECT * FROM Pos %s", clause), params, null, false );
            final Collection<DataStruct> list = new ArrayList<DataStruct>();

            while( result.next() ) {
                final DataRecord rec = result.getRecord();
                final PosRecord or = new PosRecord( rec );
                list.add( or.toStruct());
            }

            result.close();
            return DataConverter.toList( list );
        } catch( Exception ex ) {
            throw new PricerException( ex.getMessage(), ex );
        } finally {
            if( connection != null )
                connection.close();
        }
    }



    /**
     * Returns operator profiles changed at or after lastUpdate, or all when it is null, reading
     * only ProfileId, Type and Name. Failures are rethrown as a PricerException with a fixed
     * message and the original cause.
     */
    public synchronized DataList getOperatorProfiles(DateFormatter lastUpdate) throws PricerException {
        checkConnected();

        DbConnection connnection = null;

        try {
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            String clause = "";

            if (lastUpdate != null) {
                params.add(SqlQuery.param("LastUpdate", lastUpdate));
                clause = " WHERE LastUpdate >= :LastUpdate";
            }

            connnection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query(connnection,
                    String.format("SELECT ProfileId, Type, Name FROM OperatorProfile %s", clause), params, null, false);
            final Collection<DataStruct> list = new ArrayList<DataStruct>();

            while (result.next()) {
                final DataRecord rec = result.getRecord();
                final ProfileRecord or = new ProfileRecord(rec );

                list.add(or.toStruct());
            }

            result.close();
            return DataConverter.toList(list);
        } catch (Exception ex) {
            throw new PricerException("Błąd podczas odczytu profili operatorów z bazy.", ex);
        } finally {
            if (connnection != null)
                connnection.close();
        }
    }

    /**
     * Returns operators that have a password, ordered by Number, filtered by lastUpdate and by the
     * active filter built from activeOnly and withDeleted. The extended form adds, per operator,
     * the count of active receipts of type 20 as BillerReceiptCount; otherwise the column is the
     * constant 0 so both forms have the same columns.
     */
    public synchronized DataList getOperators( boolean extended, boolean activeOnly, boolean withDeleted,
            DateFormatter lastUpdate ) throws PricerException
    {
        checkConnected();

        DbConnection connection = null;

        try{
            final ArrayList<FilterClause> params = new ArrayList<FilterClause>();
            final ArrayList<SqlParameter> sql = new ArrayList<SqlParameter>();
            final StringBuilder clause = new StringBuilder();
            String query = "";

            if( lastUpdate != null ) {
                sql.add( SqlQuery.param("LastUpdate", lastUpdate) );
                clause.append( " AND LastUpdate >= :LastUpdate" );
            }

            // The clause list starts empty, so appendActiveFilter always adds its filter here,
            // after the LastUpdate condition.
            appendActiveFilter( params, clause, sql, activeOnly, withDeleted );

            if( extended ) {
                // "WHERE 1=1" lets each appended condition start with AND whether or not any
                // filter was added before it.
                query = String.format(
                    "SELECT *, (SELECT COUNT(*) FROM Receipt WHERE Receipt.OperatorId = Operator.OperatorId AND Receipt.Type = 20 AND IsActive=1) AS BillerReceiptCount FROM Operator WHERE 1=1 %s AND Password IS NOT NULL ORDER BY Number",
                    clause.toString()
                );
            }
            else {
                query = String.format("SELECT *, 0 AS BillerReceiptCount FROM Operator WHERE 1=1 %s AND Password IS NOT NULL ORDER BY Number",
                        clause.toString());
            }
            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query( connection, query, sql, null, false );
            final Collection<DataStruct> list = new ArrayList<DataStruct>();

            while( result.next() ) {
                final DataRecord rec = result.getRecord();
                final OperatorRecord or = new OperatorRecord( rec );
                list.add( or.toStruct() );
            }
            result.close();

            return DataConverter.toList( list );
        } catch( Exception ex ) {
            throw new PricerException( "Błąd podczas odczytu listy operatorów z bazy.", ex );
        } finally {
            if( connection != null )
                connection.close();
        }
    }

    /**
     * Returns unit names matching the LastUpdate and active filters. Both values of extended
     * produce the same toStruct() output. Unlike most query methods this one is not synchronized;
     * in this class it is called from /list/get while dbPool is held.
     */
    public DataList getUnitNames(
        final boolean extended,
        final boolean activeOnly,
        final boolean withDeleted,
        final DateFormatter lastUpdate
    ) throws PricerException {
        checkConnected();

        DbConnection connnection = null;

        try {
            final ArrayList<FilterClause> clauses = new ArrayList<FilterClause>();
            final ArrayList<SqlParameter> sqlParams = new ArrayList<SqlParameter>();
            final StringBuilder clause = new StringBuilder();

            if (lastUpdate != null) {
                sqlParams.add(SqlQuery.param("LastUpdate", lastUpdate));
                clause.append(" AND LastUpdate >= :LastUpdate");
            }

            appendActiveFilter(clauses, clause, sqlParams, activeOnly, withDeleted);

            connnection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query(connnection, String.format("SELECT * FROM UnitName WHERE 1=1%s", clause.toString()), sqlParams,
                    (ResultHandler) null, false);
            final Collection<DataStruct> list = new ArrayList<DataStruct>();

            while (result.next()) {
                final DataRecord rec = result.getRecord();
                final UnitNameRecord unr = new UnitNameRecord(rec);

                list.add(extended ? unr.toStruct() : unr.toStruct());
            }

            result.close();
            return DataConverter.toList(list);
        } catch (Exception ex) {
            throw new PricerException("Błąd podczas odczytu jednostek miary z bazy.", ex);
        } finally {
            if (connnection != null)
                connnection.close();
        }
    }

    /**
     * Returns VAT rates matching the LastUpdate and active filters, ordered by Value, each
     * converted through VatRateRecord.toStruct.
     */
    public DataList getVatRates(
        final boolean extended,
        final boolean activeOnly,
        final boolean withDeleted,
        final DateFormatter lastUpdate
    ) throws PricerException {
        checkConnected();

        DbConnection connnection = null;

        try {
            final ArrayList<FilterClause> clauses = new ArrayList<FilterClause>();
            final ArrayList<SqlParameter> sqlParams = new ArrayList<SqlParameter>();
            final StringBuilder clause = new StringBuilder();

            if (lastUpdate != null) {
                sqlParams.add(SqlQuery.param("LastUpdate", lastUpdate));
                clause.append(" AND LastUpdate >= :LastUpdate");
            }

            appendActiveFilter(clauses, clause, sqlParams, activeOnly, withDeleted);

            connnection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query(connnection, String.format("SELECT * FROM VatRate WHERE 1=1%s ORDER BY Value", clause.toString()),
                    sqlParams, (ResultHandler) null, false);
            final Collection<DataStruct> list = new ArrayList<DataStruct>();

            while (result.next()) {
                final DataRecord rec = result.getRecord();
                final VatRateRecord var = new VatRateRecord(rec);

                list.add(extended ? var.toStruct() : var.toStruct());
            }

            result.close();
            return DataConverter.toList (list );
        } catch( Exception ex ) {
            throw new PricerException("Błąd podczas odczytu stawek VAT z bazy.", ex );
        } finally {
            if( connnection != null )
                connnection.close();
        }
    }

    /**
     * Loads the same VAT rows as getVatRates but keeps the raw records and wraps them in a
     * VatRateTable for id lookups. getProductsPage and loadReceiptItems call it with lastUpdate
     * null, so the table holds every rate that passes the active filter.
     */
    public VatRateTable getVatRateTable(
        final boolean extended,
        final boolean activeOnly,
        final boolean withDeleted,
        final DateFormatter lastUpdate
    ) throws PricerException {
        checkConnected();

        DbConnection connnection = null;

        try {
            final ArrayList<FilterClause> clauses = new ArrayList<FilterClause>();
            final ArrayList<SqlParameter> sqlParams = new ArrayList<SqlParameter>();
            final StringBuilder clause = new StringBuilder();

            if (lastUpdate != null) {
                sqlParams.add(SqlQuery.param("LastUpdate", lastUpdate));
                clause.append(" AND LastUpdate >= :LastUpdate");
            }

            appendActiveFilter(clauses, clause, sqlParams, activeOnly, withDeleted);

            connnection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query(connnection, String.format("SELECT * FROM VatRate WHERE 1=1%s ORDER BY Value", clause.toString()),
                    sqlParams, (ResultHandler) null, false);
            final Collection<DataRecord> list = new ArrayList<DataRecord>();

            while (result.next())
                list.add(result.getRecord());

            result.close();

            final DataList dl = DataConverter.toList(list);
            return new VatRateTable(dl, null, activeOnly, withDeleted);
        } catch (Exception ex) {
            throw new PricerException("Błąd podczas odczytu stawek VAT z bazy.", ex);
        } finally {
            if (connnection != null)
                connnection.close();
        }
    }

    /**
     * Returns product groups ordered by GroupId, filtered by LastUpdate and the active filter.
     * withItemCount adds a subquery counting each group's active products; without it ItemCount is
     * -1, which marks the count as not computed.
     */
    public synchronized DataList getProductGroups(
        final boolean extended,
        final boolean activeOnly,
        final boolean withDeleted,
        final boolean withItemCount,
        final DateFormatter lastUpdate
    ) throws PricerException {
        checkConnected();

        DbConnection cn = null;

        try {
            final ArrayList<FilterClause> clauses = new ArrayList<FilterClause>();
            final ArrayList<SqlParameter> sqlParams = new ArrayList<SqlParameter>();
            final StringBuilder clause = new StringBuilder();

            if (lastUpdate != null) {
                sqlParams.add(SqlQuery.param("LastUpdate", lastUpdate));
                clause.append(" AND LastUpdate >= :LastUpdate");
            }

            appendActiveFilter(clauses, clause, sqlParams, activeOnly, withDeleted);

            cn = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query(
                cn,
                String.format(
                    "SELECT ProductGroup.*, " + (
                            withItemCount ?
                                "(SELECT COUNT(*) FROM Product WHERE Product.GroupId = ProductGroup.GroupId AND Product.IsActive = 1) AS ItemCount " :
                                "-1 AS ItemCount "
                        ) +
                    "FROM ProductGroup WHERE 1=1%s ORDER BY GroupId",
                    clause.toString()
                ),
                sqlParams,
                (ResultHandler) null,
                false
            );
            final Collection<DataStruct> list = new ArrayList<DataStruct>();

            while (result.next()) {
                final DataRecord rec = result.getRecord();
                final ProductGroupRecord pgr = new ProductGroupRecord(rec);

                list.add(extended ? pgr.toStruct() : pgr.toStruct());
            }

            result.close();
            return DataConverter.toList(list);
        } catch (Exception ex) {
            throw new PricerException("Błąd podczas odczytu grup towarowych z bazy.", ex);
        } finally {
            if (cn != null)
                cn.close();
        }
    }

    /**
     * Returns every row of ProductGroupTree as raw records, with no filter, so callers always get
     * the whole tree.
     */
    public synchronized DataList getProductGroupTree() throws PricerException {
        checkConnected();

        DbConnection connection = null;

        try {
            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query(
                    connection, "SELECT * FROM ProductGroupTree",
                    new ArrayList<SqlParameter>(), (ResultHandler) null, false
            );

            final Collection<DataRecord> list = new ArrayList<>();

            while (result.next())
                list.add(result.getRecord());

            result.close();
            return DataConverter.toList (list);
        } catch (Exception ex) {
            throw new PricerException("Błąd podczas odczytu grup towarowych z bazy.", ex);
        } finally {
            if (connection != null)
                connection.close();
        }

    }

    /**
     * Loads one page of products changed strictly after lastUpdate with ProductId greater than
     * lastProdId, at most 500 rows in ProductId order, and builds a full product struct per row.
     * The VAT rate, stored descriptions and gastro set are attached per row, each through helpers
     * that open their own connections while this one stays open.
     */
    public synchronized DataList getProductsPage(DateFormatter lastUpdate, int lastProdId) throws PricerException {
        checkConnected();

        DbConnection connection = null;

        try {
            connection = dbPool.getConnection();

            final ArrayList<SqlParameter> sqlParams = new ArrayList<SqlParameter>();

            sqlParams.add(SqlQuery.param("dLastUpdate", lastUpdate));
            sqlParams.add(SqlQuery.param("dLastId", lastProdId));

            // The two CASE columns are 0/1 flags telling whether the product has gastro elements
            // or stored descriptions, so the extra loads below run only where needed. Paging
            // depends on ORDER BY ProductId together with ProductId > :dLastId.
            final RecordCursor result = SqlQuery.query(connection, "SELECT TOP 500 *, "
                    + "(CASE WHEN EXISTS (SELECT 1 FROM GastroElement WHERE  GastroElement.GastroSetProductId = Product.ProductId) THEN 1 "
                    + " ELSE 0  END) AS GastroSetCount, "
                    + " (CASE WHEN EXISTS (SELECT 1 FROM ProductDescription WHERE  ProductDescription.ProductId = Product.ProductId) THEN 1 "
                    + " ELSE 0 END ) AS DescCount "
                    + " FROM Product WHERE LastUpdate > :dLastUpdate AND ProductId > :dLastId ORDER BY ProductId;",
                    sqlParams, (ResultHandler) null, false);

            DataArray curr = new DataArray(DataType.STRUCT);

            while (result.next()) {

                DataRecord rec = result.getRecord();
                int desc = rec.getInteger("DescCount");
                int gs = rec.getInteger("GastroSetCount");

                ProductItem pg = new ProductItem(rec);

                int vatRateId = rec.getInteger("VatRateId");

                // The VAT table is reloaded for every row, so each product on a page costs one
                // extra query here.
                VatRateTable vatTab = this.getVatRateTable(true, true, true, null);

                pg.setVatRate(vatTab.findById(vatRateId));

                if (desc != 0) {

                    // getProductDescriptions returns null when its read fails, and that null is
                    // what setInternalFields receives.
                    pg.setInternalFields(getProductDescriptions(pg.getProductId()));
                }

                GastroSet gs1 = null;
                if (gs != 0) {

                    String attribs = pg.getGastroAttribs();
                    if (attribs == null)
                        attribs = "";

                    gs1 = loadGastroSet(pg.getProductId(), pg);

                    // Worked case: attribs "101" sets both the first and third attributes, "1"
                    // sets only the first since it is shorter than 3 characters, "011" sets only
                    // the third, and a null value, treated as "", sets neither.
                    if ((attribs.length() >= 1) && (attribs.substring(0, 1).equalsIgnoreCase("1")))
                        gs1.setFirstAttrib(true);
                    if ((attribs.length() >= 3) && (attribs.substring(2, 3).equalsIgnoreCase("1")))
                        gs1.setThirdAttrib(true);

                }
                if (gs1 != null) {
                    pg.setGastroSet(gs1);
                }

                curr.add(pg.toStruct());
            }
            result.close();

            return curr;
        } catch (Exception ex) {
            throw new PricerException("Błąd podczas odczytu listy towarów z bazy.", ex);
        } finally {
            if (connection != null)
                connection.close();
        }
    }

    /**
     * Builds the gastro set of one product. The element-list rows, each with the referenced
     * product's price1 as ProductPrice, are registered as the detail "GastroSetProducts" on the
     * handler used for the GastroElement query; elements are then built in ordinal order and
     * sorted with ElementComparator. Failures become a PricerException.
     */
    private GastroSet loadGastroSet(int productId, ProductItem product) throws PricerException {
        checkConnected();

        DbConnection cn = null;
        try {
            final ArrayList<SqlParameter> params = SqlQuery.newParams();
            final ArrayList<GastroElement> elemList = new ArrayList<GastroElement>();

            params.add(SqlQuery.param("GastroSetProductId", productId));

            final String[] orderBy = { "ordinal" };

            final EventResultMapper2 eresHandler = new EventResultMapper2();
            eresHandler.setOrderBy(orderBy);

            final String sqlText = "SELECT GastroElementList.*, "
                    + " (select price1 from Product where ProductId = GastroElementList.ElementProductId ) as ProductPrice " + " FROM GastroElementList"
                    + " WHERE GastroElementList.GastroSetProductId=:GastroSetProductId  ORDER BY GastroElementList.ordinal";
            cn = dbPool.getConnection();
            RecordCursor gprRes = SqlQuery.query(cn, sqlText, params, (ResultHandler) null, false);

            // The detail cursor is attached before the main query runs, so the handler has it
            // available while the GastroElement rows are read; it is closed only after those rows
            // are consumed.
            eresHandler.addDetail("GastroSetProducts", gprRes);

            RecordCursor result = SqlQuery.query(cn,
                    "SELECT * FROM GastroElement WHERE GastroSetProductId=:GastroSetProductId ORDER BY ordinal", params,
                    eresHandler, false);
            while (result.next()) {
                final DataRecord rec = result.getRecord();
                elemList.add(new GastroElement(rec, product));
            }
            result.close();
            gprRes.close();

            // The final order is whatever ElementComparator defines, which can differ from the
            // ordinal order the queries used.
            Collections.sort(elemList, new ElementComparator(this) ); 
 
            return new GastroSet(elemList);
        } catch (Exception ex) {
            throw new PricerException("Błąd podczas odczytu z bazy.", ex);
        } finally {
            if (cn != null)
                cn.close();
        }
    }

    /**
     * Loads a product's stored descriptions for the types that descTypeToField maps, joining
     * multi-row descriptions into one string per type. Returns an empty map when there are none
     * and null, after logging a warning, when the read fails.
     */
    private HashMap<ItemField, String> getProductDescriptions(int productId) throws PricerException {
        HashMap<ItemField, String> ret = null;

        checkConnected();

        DbConnection connection = null;

        try {
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            // These are exactly the description types handled by descTypeToField; adding a code
            // here without a case there would store the text under a null key.
            int[] itemFields1 = { 0, 2, 3, 4, 5, 7, 12, 13, 14, 19 };

            params.add(SqlQuery.param("ProductId", productId));

            final StringBuilder builder = new StringBuilder();
            for (int i : itemFields1) {
                builder.append(i).append(",");
            }
            // Removes the trailing comma, giving "0,2,3,4,5,7,12,13,14,19" for the IN list. An
            // empty array would make this delete fail, so at least one code is required.
            builder.delete(builder.length() - 1, builder.length());

            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query(
                    connection,
                    String.format(
                            "SELECT DescType, Description, Ordinal FROM ProductDescription WHERE ProductId = :ProductId AND DescType IN (%s) ORDER BY DescType, Ordinal",
                            builder.toString()
                    ),
                    params,
                    (ResultHandler) null,
                    false
            );
            ret = new HashMap<ItemField, String>();
            StringBuilder strb = new StringBuilder();
            int lastOrdinal = -1;
            int lastDescType = -1;

            // a description may span several rows; a non-increasing ordinal starts the next one
            while (result.next()) {
                final DataRecord rec = result.getRecord();
                int o = rec.getInteger("Ordinal");

                // Worked case: rows (type 0, ordinal 0, "ab"), (type 0, ordinal 1, "cd"), (type 2,
                // ordinal 0, "x"). The third row's ordinal 0 is not above 1, so "abcd" is stored
                // for type 0 and a new buffer starts; "x" is stored after the loop.
                if (o <= lastOrdinal) {

                    ret.put(this.descTypeToField(lastDescType), strb.toString());
                    strb = new StringBuilder();
                }

                strb.append(rec.getString("Description"));
                lastOrdinal = o;
                lastDescType = rec.getInteger("DescType");
            }

            result.close();

            // The last description is never flushed inside the loop, so it is stored here;
            // lastDescType still -1 means no rows, and the map stays empty.
            if (lastDescType != -1)
                ret.put(this.descTypeToField(lastDescType), strb.toString());

        } catch (Exception ex) {

            // Errors are logged, not thrown, so callers continue with a product that has no
            // description fields.
            logger.log(Level.WARNING, "[RemoteDatabase.getProductItemInternalFields()]", ex);
            ret = null;

        } finally {
            if (connection != null)
                connection.close();
        }
        return ret;
    }

    /**
     * Maps a stored description type code to the product field it fills; any code without a case
     * returns null.
     */
    ItemField descTypeToField(int descType) {

        ItemField field = null;

        switch (descType) {
        case 0:
            field = ItemField.ifDescription1;
            break;

        case 2:
            field = ItemField.ifDescription2;
            break;

        case 3:
            field = ItemField.ifDescription3;
            break;

        case 4:
            field = ItemField.ifDescription4;
            break;

        case 5:
            field = ItemField.ifDescription5;
            break;

        case 12:
            field = ItemField.ifKitchenPrinterNumber;
            break;
        case 13:
            field = ItemField.ifDishByWeight;
            break;
        case 14:
            field = ItemField.ifZestawJakoReceptura;
            break;
        case 19:
            field = ItemField.ifPytacCzyWyslacNaDrukarki;
            break;
        case 7:
            field = ItemField.ifGastroAttribs;
            break;

        }

        return field;

    }

    /**
     * Adds the active-status filter unless the clause list already holds one of kind
     * COMMON_ISACTIVE_IN, updating the clause list, the SQL text and the parameter list together.
     * Only the first parameter of the filter is bound, so the filter's SQL must use exactly one
     * parameter.
     */
    void appendActiveFilter(
         final ArrayList<FilterClause> clauses,
         final StringBuilder clause,
         final ArrayList<SqlParameter> params,
         final boolean activeOnly,
         final boolean withDeleted
    ) {
        boolean hasFilter = false;

        for (FilterClause fc : clauses) {
            if (fc.getKind() == FilterKind.COMMON_ISACTIVE_IN) {
                hasFilter = true;
                break;
            }
        }

        if (!hasFilter) {
            final FilterClause fc = FilterFactory.activeFilter(activeOnly, withDeleted);
            clauses.add(fc);
            clause.append(fc.getSql());
            params.add(fc.getParams()[0]);
        }
    }

    /**
     * Loads one receipt fully: the header with the POS number, its items with product data, its
     * descriptions and its item index records, then binds its gastro sets. A missing header throws
     * a PricerException, which the catch wraps again with the ids in the message.
     */
    public BillerReceipt getReceipt(final int receiptId, final int posId) throws PricerException {
        checkConnected();

        DbConnection connection = null;

        try {
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();

            params.add(SqlQuery.param("ReceiptId", receiptId));
            params.add(SqlQuery.param("PosId", posId));

            connection = dbPool.getConnection();

            final DataRecord result = SqlQuery.selectFirst(
                    connection,
                    "SELECT Receipt.*, Pos.Number AS PosNo FROM Receipt JOIN Pos ON Pos.PosId=Receipt.PosId WHERE ReceiptId=:ReceiptId AND Receipt.PosId=:PosId",
                    params, (ResultHandler) null, false
            );

            // Throwing here, inside the try, means the caller sees the generic read-error message
            // with this one as its cause.
            if (result == null)
                throw new PricerException("Brak rachunku o ReceiptId= " + receiptId + ", PosId=" + posId);

            final BillerReceipt rcp = new BillerReceipt(result);
            final List<BillerReceiptItem> itemList = loadReceiptItems(rcp);

            for (BillerReceiptItem item : itemList)
                rcp.addItem(item);

            rcp.setDescriptions(loadReceiptDescriptions(rcp));
            rcp.setItemIndex(loadReceiptItemIndex(rcp));
            rcp.setLoaded(true);
            rcp.setModified(false); // Przekazujemy zawsze false, sprawdzenie zmian i tak ma miejsce w metodzie saveReceipt()

            // The connection opened in this method was used only for the header; the loads above
            // opened their own, and bindGastroSets receives dbPool itself.
            bindGastroSets(dbPool, rcp);

            return rcp;
        } catch (Exception ex) {
            throw new PricerException("Błąd odczytu rachunku o ReceiptId=" + receiptId + ", PosId=" + posId, ex);
        } finally {
            if (connection != null)
                connection.close();
        }
    }

    /**
     * Loads a receipt's items joined with their products, in ReceiptItemId order, and builds each
     * BillerReceiptItem with a ProductItem carrying VAT rate, descriptions and gastro set, the
     * same way getProductsPage builds products. Items whose product row no longer exists are
     * dropped by the inner join.
     */
    private List<BillerReceiptItem> loadReceiptItems(final BillerReceipt rcp) throws PricerException {

        checkConnected();

        DbConnection connection = null;

        try {
            connection = dbPool.getConnection();

            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            params.add(SqlQuery.param("ReceiptId", rcp.getReceiptId()));
            params.add(SqlQuery.param("PosId", rcp.getPosId()));

            // Quantity and totals come back negated for return items: a returned line with
            // Quantity 2 and TotalBrutto 10 is read as -2 and -10, while IsReturn is also selected
            // unchanged.
            final RecordCursor result = SqlQuery.query(
                    connection, "SELECT ReceiptItem.PosId,ReceiptItem.ReceiptItemId,ReceiptItem.ProductId,ReceiptItem.ProductType,ReceiptItem.BasePrice,ReceiptItem.Price,"
                            + "ReceiptItem.DiscountType,ReceiptItem.DiscountValue,  ReceiptItem.VatRate,  "
                            + "(CASE WHEN ReceiptItem.IsReturn = 1 THEN ReceiptItem.Quantity * -1 ELSE ReceiptItem.Quantity END) AS Quantity,  "
                            + "(CASE WHEN ReceiptItem.IsReturn = 1 THEN ReceiptItem.TotalBrutto * -1 ELSE ReceiptItem.TotalBrutto END) AS TotalBrutto,  "
                            + "(CASE WHEN ReceiptItem.IsReturn = 1 THEN ReceiptItem.TotalNetto * -1 ELSE ReceiptItem.TotalNetto END) AS TotalNetto,  "
                            + "ReceiptItem.TotalDiscount,ReceiptItem.IsStorno, ReceiptItem.IsReturn,  "
                            + "ReceiptItem.Barcode, ReceiptItem.PriceMin,  ReceiptItem.ExtReceiptItemId, ReceiptItem.ExternalId,  "
                            + "Product.ProductId, Product.IsActive, Product.Name, Product.AbbrevName,  Product.GroupId, Product.PackageId, Product.UnitNameId, "
                            + "Product.ProductType, Product.VatRateId, Product.Price1, Product.Price2, Product.Price3, Product.Price4, Product.KitchenPrinterNumber, "
                            + "Product.PriceModifyLevel, Product.ExternalId, Product.Pkwiu, Product.IsExisable, Product.hideonpos,  "
                            + "(SELECT Code from barcode where Barcode.ProductId=Product.ProductId AND Barcode.IsDefault=1) AS Barcode_DefaultBarcode,  "
                            + "(CASE WHEN EXISTS (SELECT 1 FROM GastroElement WHERE  GastroElement.GastroSetProductId = Product.ProductId) THEN 1 "
                            + " ELSE 0  END) AS GastroSetCount,  " + "(CASE WHEN EXISTS (SELECT 1 FROM ProductDescription WHERE  ProductDescription.ProductId = Product.ProductId) THEN 1 "
                            + " ELSE 0 END ) AS DescCount "
                            + " FROM ReceiptItem  JOIN Product ON ReceiptItem.ProductId = Product.ProductId WHERE ReceiptItem.ReceiptId=:ReceiptId AND ReceiptItem.PosId=:PosId ORDER BY ReceiptItemId",
                    params, (ResultHandler) null, false);

            final List<BillerReceiptItem> list = new ArrayList<BillerReceiptItem>();

            while (result.next()) {

                DataRecord rec = result.getRecord();
                int desc = rec.getInteger("DescCount");
                int gs = rec.getInteger("GastroSetCount");

                ProductItem pg = new ProductItem(rec);

                int vatRateId = rec.getInteger("VatRateId");

                VatRateTable vatTab = this.getVatRateTable(true, true, true, null);

                pg.setVatRate(vatTab.findById(vatRateId));

                if (desc != 0) {

                    pg.setInternalFields(getProductDescriptions(pg.getProductId()));
                }

                GastroSet gs1 = null;
                if (gs != 0) {

                    String attribs = pg.getGastroAttribs();
                    if (attribs == null)
                        attribs = "";

                    gs1 = loadGastroSet(pg.getProductId(), pg);
                    if ((attribs.length() >= 1) && (attribs.substring(0, 1).equalsIgnoreCase("1")))
                        gs1.setFirstAttrib(true);
                    if ((attribs.length() >= 3) && (attribs.substring(2, 3).equalsIgnoreCase("1")))
                        gs1.setThirdAttrib(true);

                }
                if (gs1 != null) {
                    pg.setGastroSet(gs1);
                }

                // A second VatRateTable is loaded for the item itself, so each item line costs two
                // VAT table queries.
                list.add(new BillerReceiptItem(rcp, rec, pg, this.getVatRateTable(true, true, true, null)));

            }
            result.close();


            return list;

        } catch (Exception ex) {
            throw new PricerException("Błąd odczytu pozycji rachunku", ex);
        } finally {
            if (connection != null)
                connection.close();
        }
    }

    /**
     * Returns every stored description row of the receipt, ordered by type then ordinal, as an
     * array that is empty when there are none.
     */
    private DataRecord[] loadReceiptDescriptions(final BillerReceipt rcp) throws PricerException
    {
        checkConnected();

        DbConnection cn = null;

        try {
            final ArrayList<DataRecord> list = new ArrayList<DataRecord>();
            final String sql = "SELECT * FROM ReceiptDescription WHERE ReceiptId=:ReceiptId AND PosId=:PosId ORDER BY Desctype, Ordinal";
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();

            params.add( SqlQuery.param("ReceiptId", rcp.getReceiptId()) );
            params.add( SqlQuery.param("PosId", rcp.getPosId()) );

            cn = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query( cn, sql, params, (ResultHandler)null, false );

            while( result.next() )
                list.add( result.getRecord() );

            result.close();

            return list.toArray( new DataRecord[ 0 ] );
        } catch( Exception ex ) {
            throw new PricerException( ex.getMessage(), ex );
        } finally {
            if( cn != null )
                cn.close();
        }
    }

    /**
     * Returns every stored item index row of the receipt, ordered by item, type and ordinal;
     * getReceipt passes it to setItemIndex.
     */
    private DataRecord[] loadReceiptItemIndex( final BillerReceipt rcp ) throws PricerException
      {
        checkConnected();

        DbConnection cn = null;

        try{
            final ArrayList<DataRecord> list = new ArrayList<DataRecord>();

            cn = dbPool.getConnection();

            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            params.add( SqlQuery.param("ReceiptId", rcp.getReceiptId()) );
            params.add( SqlQuery.param("PosId", rcp.getPosId()) );

            final RecordCursor result = SqlQuery.query(
                cn, "SELECT * FROM ReceiptItemIndex WHERE ReceiptId=:ReceiptId AND PosId=:PosId ORDER BY ReceiptItemId, Type, Ordinal",
                params, ( ResultHandler )null, false
            );

            while( result.next() )
                list.add( result.getRecord() );

            result.close();

            return list.toArray( new DataRecord[ 0 ] );
        } catch( Exception ex ) {
            throw new PricerException( ex.getMessage(), ex );
        } finally {
            if( cn != null )
                cn.close();
        }
      }

    /**
     * Builds and runs a receipt search from any number of filters, each adding one AND condition
     * and its named parameters, and returns the matches ordered by Creation. The first DOC_TYPE or
     * DOC_TYPES value decides whether CustomerName is selected, and HAS_INVOICE adds the InvoiceId
     * column.
     */
    public ReceiptRefList findReceipts(final ReceiptFilter... filters) throws PricerException {
        checkConnected();
        DbConnection connection = null;

        try {
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            DocType dt = DocType.dtUnknown;
            String columnPaymentCompleted = "1 AS PaymentCompleted, ";
            String columnJoinPaymentCompleted = "";
            String columnInvoiceId = "";
            boolean wantInvoice = false;

            final StringBuilder sql = new StringBuilder();

            for( final ReceiptFilter filter: filters ) {
                switch( filter.getKind() ) {
                    case OPERATOR_ID: {
                        sql.append( " AND Receipt.OperatorId=:OperatorId" );
                        params.add( SqlQuery.param("OperatorId", (Integer)filter.getValue()) );
                        break;
                    }
                    case DOC_TYPE: {
                        sql.append( " AND Receipt.Type=:Type" );
                        final int type = (Integer)filter.getValue();
                        params.add( SqlQuery.param("Type", type) );
                        dt = DocType.fromValue(type);
                        break;
                    }
                    // Worked case: types {a, b, c} produce "(Receipt.Type=:Type OR
                    // Receipt.Type=:Type1 OR Receipt.Type=:Type2)" with three bound values.
                    // types[0] is read unconditionally, so the array must not be empty.
                    case DOC_TYPES: {
                        final int[] types = (int[])filter.getValue();
                        sql.append( " AND (Receipt.Type=:Type" );
                        params.add( SqlQuery.param("Type", types[0]) );
                        if (types.length > 1) {
                            for (int i = 1; i < types.length; i++) {
                                sql.append(" OR Receipt.Type=:Type").append(i);
                                params.add( SqlQuery.param("Type" + i, types[i]) );
                            }
                        }
                        sql.append( ")" );
                        dt = DocType.fromValue(types[0]);
                        break;
                    }
                    case IS_ACTIVE: {
                        sql.append( " AND Receipt.IsActive=:IsActive" );
                        params.add( SqlQuery.param("IsActive", (Integer)filter.getValue()) );
                        break;
                    }
                    case IS_ACTIVE_IN: {
                        // The value is inserted into the SQL text as given rather than bound, so
                        // it must already be a comma-separated list of values.
                        sql.append( " AND Receipt.IsActive IN(" ).append( (String)filter.getValue() ).append( ")" );
                        break;
                    }
                    case PRINTER_STATUS: {
                        sql.append( " AND Receipt.PrinterStatus=:PrinterStatus" );
                        params.add( SqlQuery.param("PrinterStatus", ((PrinterState)filter.getValue()).getValue()) );
                        break;
                    }
                    case CUSTOMER_ID: {
                        sql.append( " AND Receipt.CustomerId=:CustomerId" );
                        params.add( SqlQuery.param("CustomerId", (Integer)filter.getValue()) );
                        break;
                    }
                    // Day-based kinds filter from the start of the from date; BEGIN_AND_END runs
                    // from the start of the begin day to the end of the end day. Other kinds add
                    // no condition.
                    case DATE_PERIOD:
                        final DateRange period = (DateRange) filter.getValue();
                        switch (period.getKind()) {
                            case START_DAY:
                            case TODAY:
                            case DAYS_BACK:
                                sql.append(" AND Receipt.OperationDate>=:FromDate");
                                params.add(SqlQuery.param("FromDate", Clock.startOfDay( period.getFromDate())) );
                                break;

                            case BEGIN_AND_END:
                                sql.append(" AND Receipt.OperationDate>=:FromDate AND Receipt.OperationDate<=:ToDate");
                                final DateFormatter from = Clock.startOfDay( period.getBegin());
                                final DateFormatter to = Clock.endOfDay( period.getEnd());
                                params.add( SqlQuery.param( "FromDate", from) );
                                params.add( SqlQuery.param( "ToDate", to) );
                                break;
                        }
                        break;
                    case PAYMENT_FORMS_ARRAY: {
                        final PaymentForms paymentForms = this.getPaymentForms(true, true, true);
                        // Worked case: payment kinds matching form ids 1 and 4 give "1 4" from
                        // joinWithSpaces, and replacing spaces yields "1,4" for the IN list; a
                        // receipt qualifies when its payments in those forms do not sum to zero.
                        String strPaymentForms = StringUtils.joinWithSpaces( mapPaymentFormIds((ArrayList<PaymentKind>) filter.getValue(), paymentForms).toArray(new String[0])).replace(' ', ',');

                        sql.append(String.format(" AND (SELECT SUM(ReceiptPayment.Value) FROM ReceiptPayment WHERE Receipt.ReceiptId=ReceiptPayment.ReceiptId AND Receipt.PosId=ReceiptPayment.PosId AND PaymentFormId IN(%s)) <> 0", strPaymentForms));
                        break;
                    }
                    case PAYMENT_COMPLETED_IN: {
                        // This filter adds PaymentPlan to the FROM list and joins it by ReceiptId;
                        // the completed values are bound as one string parameter inside IN().
                        columnPaymentCompleted = "PaymentPlan.Completed AS PaymentCompleted, ";
                        columnJoinPaymentCompleted = ", PaymentPlan";
                        sql.append(" AND Receipt.ReceiptId = PaymentPlan.ReceiptId");
                        sql.append(" AND PaymentPlan.Completed IN(:CompletedIn)");
                        params.add(SqlQuery.param("CompletedIn", (String) filter.getValue()));
                        break;
                    }
                    case HAS_INVOICE: {
                        // Selecting the InvoiceId column depends on this flag, so the condition
                        // below and the column are added together.
                        wantInvoice = true;
                        if( ((Integer) filter.getValue()).intValue() == 1 )
                            sql.append(" AND InvoiceId is not null");
                        else sql.append(" AND InvoiceId is null");
                        break;
                    }
                    case LASTUPDATE_AFTER: {
                        sql.append(" AND Receipt.LastUpdate>:LastUpdate");
                        params.add(SqlQuery.param("LastUpdate", (DateFormatter) filter.getValue()));
                        break;
                    }
                    case ONLY_STORNO: {
                        sql.append(" AND (SELECT COUNT(*) FROM ReceiptItem WHERE Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId AND ReceiptItem.IsStorno = 1) <> 0");
                        break;
                    }
                }
            }

            String columnCustomerName = "";
            // Customer name is selected only for these document types, decided by the last
            // DOC_TYPE or DOC_TYPES filter seen.
            switch (dt) {
                case dtReceipt:
                case dtFrozenReceipt:
                case dtInvoice:
                case dtInvoiceCorrection:
                case dtInvoiceFromReceipt:
                    columnCustomerName = "(SELECT Customer.Name FROM Customer WHERE Receipt.CustomerId=Customer.CustomerId) AS CustomerName, ";
                    break;
            }
            if( wantInvoice ) {
                columnInvoiceId = "(SELECT ReceiptToReceipt.ReceiptId FROM ReceiptToReceipt WHERE ReceiptToReceipt.ReceiptId2=Receipt.ReceiptId And ReceiptToReceipt.Type="
                                  + ReceiptRelation.rtr01_invoiceToReceipt.getValue() + ") AS InvoiceId, ";
            }

            // The five placeholders are filled in order: customer name column, payment completed
            // column, invoice id column, extra FROM table, then the filter conditions. The
            // description subqueries each read one fixed description type per receipt.
            final String query = String.format(
                    "SELECT Receipt.PosId, Receipt.ReceiptId, Receipt.OperatorId, Receipt.IsActive, Receipt.PrinterNumber, DocNr, OperationDate, TotalBrutto, PrinterStatus, "
                            + "Receipt.ExternalId, Operator.FirstName, Operator.FamilyName, %s" + "%s" + "%s"
                            + "(SELECT COUNT(*) FROM ReceiptItem WHERE Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId AND ReceiptItem.IsStorno = 0) AS PosCount, "
                            + "(SELECT Description FROM ReceiptDescription WHERE Receipt.ReceiptId = ReceiptDescription.ReceiptId AND Receipt.PosId = ReceiptDescription.PosId AND DescType = 19) AS GastroTableNo, "
                            + "(SELECT Description FROM ReceiptDescription WHERE Receipt.ReceiptId = ReceiptDescription.ReceiptId AND Receipt.PosId = ReceiptDescription.PosId AND DescType = 39) AS GastroOrderPosNo, "
                            + "(SELECT Description FROM ReceiptDescription WHERE Receipt.ReceiptId = ReceiptDescription.ReceiptId AND Receipt.PosId = ReceiptDescription.PosId AND DescType = 40) AS GastroOrderNo, "
                            + "(SELECT Description FROM ReceiptDescription WHERE Receipt.ReceiptId = ReceiptDescription.ReceiptId AND Receipt.PosId = ReceiptDescription.PosId AND DescType = 42) AS GastroKosStatus, "
                            + "(SELECT Description FROM ReceiptDescription WHERE Receipt.ReceiptId = ReceiptDescription.ReceiptId AND Receipt.PosId = ReceiptDescription.PosId AND DescType = 35) AS ApplicationType, "
                            + "(SELECT Description FROM ReceiptDescription WHERE Receipt.ReceiptId = ReceiptDescription.ReceiptId AND Receipt.PosId = ReceiptDescription.PosId AND DescType = 46) AS TransactionUUID "
                            + "FROM Receipt, Operator %s WHERE Operator.OperatorId=Receipt.OperatorId %s ORDER BY Receipt.Creation ",
                    columnCustomerName, columnPaymentCompleted, columnInvoiceId, columnJoinPaymentCompleted, sql.toString());

            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query( connection, query, params, (ResultHandler)null, false );

            final ReceiptRefList refList = new ReceiptRefList( result, false );
            result.close();

            return refList;
        } catch( Exception ex ) {
            throw new PricerException( ex.getMessage(), ex );
        } finally {
            if( connection != null )
                connection.close();
        }
    }

    /**
     * Returns, for each POS, its largest ReceiptId among receipts with OperationDate at or after
     * fromDate; getLastReceipts uses this to find the newest receipt of every POS.
     */
    public ReceiptRefList findLastReceiptIds( final DateFormatter fromDate ) throws PricerException
    {
        checkConnected();

        DbConnection connection = null;

        try {
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();

            params.add( SqlQuery.param("FromDate", fromDate) );

            final String query = String.format(
                "SELECT Receipt.PosId, MAX(Receipt.ReceiptId) AS ReceiptId FROM Receipt WHERE Receipt.OperationDate>=:FromDate GROUP BY Receipt.PosId "
            );

            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query( connection, query, params, (ResultHandler)null, false );

            final ReceiptRefList refList = new ReceiptRefList( result, true );
            result.close();

            return refList;
        } catch( Exception ex ) {
            throw new PricerException( ex.getMessage(), ex );
        } finally {
            if( connection != null )
                connection.close();
        }
    }

        /**
         * Loads in full every frozen receipt changed after lastUpdate. Each matching reference is
         * read through getReceipt, one receipt at a time, and converted to a struct, with a
         * progress line logged per receipt.
         */
        private synchronized DataList getReceiptsSince(DateFormatter lastUpdate) throws PricerException, DataException {
        // A lastUpdate at time value 0 counts as empty; the second argument to isActiveIn is then
        // false, and true for any other time.
        final boolean lastUpdate_isEmpty = lastUpdate.toDate().getTime() == 0;

        final ReceiptRefList refList = this.findReceipts(
            ReceiptFilter.isActiveIn( true,  !lastUpdate_isEmpty ),
            ReceiptFilter.lastUpdateAfter( lastUpdate ),
            ReceiptFilter.docType( DocType.dtFrozenReceipt )
        );

        final int cnt = refList.size();
        final List<DataStruct> list = new ArrayList<DataStruct>();

        for (int i = 0; i < cnt; i++) {
            final String msg = String.format( "%s [%d/%d]", "Odczyt rachnków POS-a", i + 1, cnt );

            logger.log( Level.INFO, msg );

            final ReceiptRef rr = refList.get(i);
            final BillerReceipt rcp = this.getReceipt(rr.getReceiptId(), rr.getPosId());
            list.add ( rcp.toStruct());
        }

        return DataConverter.toList(list);
    }

    // Pobiera ostatni (najnowszy) rachunek kazdej kasy od wskazanej daty

    private synchronized DataList getLastReceipts(DateFormatter lastDate) throws PricerException, DataException {


           // Each reference is then loaded in full with getReceipt, so the reply holds one
           // complete receipt per POS.
           final ReceiptRefList refList = this.findLastReceiptIds( lastDate);


           final int cnt = refList.size();
           final List<DataStruct> list = new ArrayList<DataStruct>();

           for (int i = 0; i < cnt; i++) {
               final String msg = String.format( "%s [%d/%d]", "Odczyt rachnków POS-a", i + 1, cnt );

               logger.log( Level.INFO, msg );

               final ReceiptRef rr = refList.get(i);
               final BillerReceipt rcp = this.getReceipt(rr.getReceiptId(), rr.getPosId());
               list.add ( rcp.toStruct());
           }

           return DataConverter.toList(list);
       }

    /**
     * Loads payment forms passing the active filter, ordered by PaymentFormId, into a PaymentForms
     * collection; findReceipts uses it to translate payment kinds into form ids.
     */
    public PaymentForms getPaymentForms( boolean extended, boolean activeOnly, boolean withDeleted ) throws PricerException
    {
        checkConnected();

        DbConnection connection = null;

        try{
            final ArrayList<FilterClause> clauses = new ArrayList<FilterClause>();
            final ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
            final StringBuilder sql = new StringBuilder();

            appendActiveFilter( clauses, sql, params, activeOnly, withDeleted );

            connection = dbPool.getConnection();

            final RecordCursor result = SqlQuery.query( connection, String.format("SELECT * FROM PaymentForm WHERE 1=1%s ORDER BY PaymentFormId", sql), params, ( ResultHandler )null, false );
            final PaymentForms pf = new PaymentForms( result, activeOnly, withDeleted );

            result.close();

            return pf;
        } catch( Exception ex ) {
            throw new PricerException( ex.getMessage(), ex );
        } finally {
            if( connection != null )
                connection.close();
        }
    }

    /**
     * Collects the ids of payment forms whose kind appears in paymentCodes, in the order of the
     * codes, then of the entries. Worked case: codes [cash, card] with forms 1 cash, 4 card and 7
     * cash give ["1", "7", "4"]; a repeated code repeats its ids.
     */
    ArrayList<String> mapPaymentFormIds( ArrayList<PaymentKind> paymentCodes, PaymentForms paymentForms) {
        ArrayList<String> results = new ArrayList<String>();
        for (PaymentKind pc: paymentCodes) {
            for( PaymentFormRecord pe: paymentForms.getEntries() ) {
                if(pe.getKind()==pc )
                    results.add(String.valueOf( pe.getId() ));
            }
        }   return results;
    }


    /**
     * Binds the gastro set definition of every gastro set item to the given database, which is the
     * pool passed in, not necessarily the field of the same name.
     */
    public void bindGastroSets(Database dbPool, final BillerReceipt rcp) {
        for (int i = 0; i < rcp.getItemCount(); i++) {
            BillerReceiptItem ri = rcp.getItem(i);
            if (ri.getKind() == ItemKind.v06_GASTROSET) {
                GastroSetDef gs = ri.getGastroSet();

                gs.bind(dbPool);

            }
        }
    }


}
