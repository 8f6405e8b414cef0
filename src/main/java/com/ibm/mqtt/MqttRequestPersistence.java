/*
 * Keeps pending logout requests in memory, grouped by user id, and moves them to and from a file
 * named push.req.dat under a given directory. saveRequest, removeRequest and getLogOutRequest work
 * on the map. backup writes every stored logout with Java serialization and then empties the map,
 * while loadRequest reads the file back and re-adds each logout through saveRequest. The map is
 * the lock for its accesses; saveRequest takes no lock itself, so callers must hold it, as
 * saveRequestWithLock and loadRequest do.
 */
package com.ibm.mqtt;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MqttRequestPersistence {
    private boolean isLoad;
    private String filePath;
    private final String fileName = "push.req.dat";
    /**
     * Map from user id to that user's stored packets. saveRequest is the only place that adds to a
     * list and it removes any logout already there first, so each list holds at most one packet.
     */
    private Map<Long, List<MqttPacket>> outstandingRequest;

    private MqttRequestPersistence() {
        isLoad = false;
        filePath = "";
        outstandingRequest = new HashMap();
    }

    /**
     * The path names the directory that holds push.req.dat, not the file itself.
     */
    public MqttRequestPersistence(String filepath) {
        isLoad = false;
        filePath = "";
        outstandingRequest = new HashMap();
        filePath = filepath;
    }

    /**
     * Only MqttLogOut packets are handled. Deletes logout entries from that user's list but keeps
     * the user's key, possibly with an empty list, and returns 0 in every case.
     */
    public int removeRequest(MqttPacket packet) {
        if (packet instanceof MqttLogOut)
            synchronized (outstandingRequest) {
                Long yyid = Long.valueOf(((MqttLogOut) packet).getYyuid());
                if (yyid != null) {
                    List<MqttPacket> requests = outstandingRequest.get(yyid);
                    for (int i = 0; requests != null && i < requests.size(); i++) {
                        Object obj = requests.get(i);
                        if (obj instanceof MqttLogOut)
                            requests.remove(i);
                    }

                }
                Trace.print((new StringBuilder()).append("remove logout request uid: ").append(yyid).toString());
            }
        return 0;
    }

    /**
     * Drops the user's whole entry, every packet in it; returns -1 only for a null id.
     */
    public int removeRequest(Long yyid) {
        if (yyid == null)
            return -1;
        synchronized (outstandingRequest) {
            outstandingRequest.remove(yyid);
        }
        Trace.print((new StringBuilder()).append("remove logout request uid: ").append(yyid).toString());
        return 0;
    }

    /**
     * Collects the stored logout packets of all users into a new list under the lock. The list
     * holds the same packet objects, not copies, and is empty when nothing is pending.
     */
    public List<MqttPacket> getLogOutRequest() {
        List<MqttPacket> result = new LinkedList();
        synchronized (outstandingRequest) {
            Long yyid;
            for (Iterator<Long> uids = outstandingRequest.keySet().iterator(); uids.hasNext(); ) {
                yyid = uids.next();
                List<MqttPacket> list = outstandingRequest.get(yyid);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        MqttPacket obj = list.get(i);
                        if (obj != null && (obj instanceof MqttLogOut))
                            result.add(obj);
                    }

                }
            }

        }
        Trace.print((new StringBuilder()).append("get logout request size: ").append(result.size()).toString());
        return result;
    }

    /**
     * Takes no lock itself, so the caller must hold the outstandingRequest lock. A new user gets a
     * fresh list; for an existing user the old logout is removed first, so saving twice for one
     * user keeps only the newer packet. Packets other than MqttLogOut are ignored.
     */
    public int saveRequest(MqttPacket packet) {
        if (packet instanceof MqttLogOut) {
            MqttLogOut logout = (MqttLogOut) packet;
            Long yyid = Long.valueOf(logout.getYyuid());
            if (yyid != null) {
                List<MqttPacket> requests = outstandingRequest.get(yyid);
                if (requests == null) {
                    requests = new LinkedList();
                    requests.add(logout);
                    outstandingRequest.put(yyid, requests);
                } else {
                    for (int i = 0; i < requests.size(); i++) {
                        Object obj = requests.get(i);
                        if (obj instanceof MqttLogOut)
                            requests.remove(obj);
                    }
                    requests.add(logout);
                }
            }
            Trace.print((new StringBuilder()).append("save logout request uid: ").append(yyid).toString());
        }
        return 0;
    }

    /**
     * Entry point for callers that don't already hold the map lock.
     */
    public int saveRequestWithLock(MqttPacket packet) {
        synchronized (outstandingRequest) {
            return saveRequest(packet);
        }
    }

    /**
     * Overwrites the file with every stored logout and then clears the map, so pending requests
     * live in the file until loadRequest brings them back. Returns -1 on any create, open or write
     * failure and 0 otherwise.
     */
    public int backup() {
        File f;
        try {
            f = new File((new StringBuilder()).append(filePath).append("/").append(fileName).toString());
            if (!f.exists())
                f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("create new file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("create new file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        }
        FileOutputStream outputStream = null;
        try {
            // Opening with false truncates, so the file holds only this backup's objects.
            outputStream = new FileOutputStream(f, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("open file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        }
        int usize = 0;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            synchronized (outstandingRequest) {
                // usize counts user ids, not packets, and is taken before the map is cleared.
                usize = outstandingRequest.size();
                Long yyid;
                for (Iterator<Long> uids = outstandingRequest.keySet().iterator(); uids.hasNext(); ) {
                    yyid = uids.next();
                    List<MqttPacket> list = outstandingRequest.get(yyid);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Object obj = list.get(i);
                            if (obj != null && (obj instanceof MqttLogOut))
                                oos.writeObject(obj);
                        }

                    }
                }

                oos.close();
                // The map is cleared only after every object is written and the stream closed; if
                // writing throws, the requests stay in memory.
                outstandingRequest.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("write file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("write file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        } finally {
            try {
                // Runs on every path, including those where the object stream was never closed.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Trace.print((new StringBuilder()).append("backup logout request, usize:").append(usize).toString());
        return 0;
    }

    /**
     * Creates the directory and an empty file when they are missing, then reads serialized logouts
     * until end of file and adds each one with saveRequest, merging them into whatever the map
     * already holds. Returns 0 on success or a clean end of file and -1 on any other error;
     * entries read before an error stay in the map.
     */
    public int loadRequest() {
        File f;
        try {
            f = new File((new StringBuilder()).append(filePath).append("/").append(fileName).toString());
            if (!f.exists()) {
                // Starts at the file's parent. Once mkdirs builds the whole chain, the next parent
                // already exists and the loop ends. A failed mkdirs only logs, which leaves
                // createNewFile to throw and the method to return -1.
                for (File dirTo = f.getParentFile(); !dirTo.exists(); dirTo = dirTo.getParentFile())
                    if (!dirTo.mkdirs()) {
                        System.out.println((new StringBuilder()).append("create request parent dir error, filepath:").append(filePath).toString());
                        break;
                    }

                f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("create new file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("open file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Trace.print((new StringBuilder()).append("open file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
            return -1;
        }
        if (inputStream == null) {
            Trace.print((new StringBuilder()).append("open file null, path:").append(filePath).toString());
            return -1;
        }
        int usize = 0;
        synchronized (outstandingRequest) {
            try {
                // A freshly created empty file has no stream header, so this constructor throws
                // EOFException. That lands in the end-of-file branch and counts as success.
                ObjectInputStream ois = new ObjectInputStream(inputStream);
                do {
                    // An object that is not an MqttLogOut raises ClassCastException, which the
                    // general branch turns into -1.
                    MqttLogOut logout = (MqttLogOut) ois.readObject();
                    if (logout == null)
                        break;
                    saveRequest(logout);
                } while (true);
            } catch (EOFException e) {
                // End of file is the normal way out of the read loop; the loop ends on its own
                // only if a null was written.
                Trace.print((new StringBuilder()).append("the end of file, path:").append(filePath).append(", err:").append(e.toString()).toString());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Trace.print((new StringBuilder()).append("read file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
                return -1;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                Trace.print((new StringBuilder()).append("read file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                Trace.print((new StringBuilder()).append("read file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                Trace.print((new StringBuilder()).append("read file error, path:").append(filePath).append(", err:").append(e.toString()).toString());
                return -1;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // As in backup, this counts user ids rather than packets.
            usize = outstandingRequest.size();
        }
        Trace.print((new StringBuilder()).append("load logout request, usize:").append(usize).toString());
        return 0;
    }
}
