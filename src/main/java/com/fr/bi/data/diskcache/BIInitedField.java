/*
 * Stores the groups of one field in memory, moves them to a per-field file on disk and reloads
 * them when they are next read. Callers first add groups with addGroup, then diskCache writes them
 * all as one Java-serialized stream, remembers how many it wrote and drops the list. getGroup and
 * getLength reload the list through blockReadDisk and readDisk, and cleanGroups drops a reloaded
 * list again once the parent manager reports no references. The methods share three pieces of
 * state: groupList, which is null whenever the data exists only on disk, count and fileReaded.
 * clear deletes the file and resets that state.
 */
package com.fr.bi.data.diskcache;

import com.fr.base.FRContext;
import com.fr.bi.data.Group;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class BIInitedField {
    /**
     * Initial capacity of the in-memory list, 5*1024*1024 = 5,242,880 slots, allocated up front in
     * the constructor.
     */
    public static final int LIMIT = 5*1024*1024;
    /**
     * Null means the groups are currently only in cacheFile; readDisk relies on this to decide
     * whether a reload is needed.
     */
    private List groupList = null;
    private File cacheFile = null;
    private boolean isReading = false;
    private boolean fileReaded = false;
    /**
     * Number of groups last written by diskCache; readDisk reads exactly this many objects back.
     */
    private int count = 0;
    /**
     * Asked by cleanGroups whether a reloaded list may be dropped.
     */
    private BIInitedFieldManager parent;

    public BIInitedField(File dicPath,int fieldIndex,BIInitedFieldManager parent) {
        // One file per field index, e.g. index 3 gives "dtd_3" under dicPath; the JVM removes it
        // at exit.
        this.cacheFile = new File(dicPath,"dtd_"+fieldIndex);
        this.cacheFile.deleteOnExit();
        groupList = new ArrayList(LIMIT);
        this.parent = parent;
    }

    /**
     * Valid only before diskCache, because a successful spill sets groupList to null.
     */
    public void addGroup(Group group){
        groupList.add(group);
    }

    /**
     * Reloads from disk first if the groups were spilled; if that reload fails, groupList stays
     * null and this call throws NullPointerException.
     */
    public Group getGroup(int index){
        blockReadDisk();
        return (Group)groupList.get(index);
    }

    public int getLength(){
        blockReadDisk();
        return groupList.size();
    }

    /**
     * 将数据写到磁盘
     */
    public void diskCache(){
        // Every group is serialized through a single ObjectOutputStream into a byte buffer, and
        // the whole buffer is then written to the file in one call, so the list and its serialized
        // bytes are both in memory at the peak.
        long start = System.currentTimeMillis();
        FileOutputStream bufferFileStream = null;
        ByteArrayOutputStream bufferStream = null;
        ObjectOutputStream outputStream = null;
        try {
            // 打开一个文件输出流
            bufferFileStream = new FileOutputStream(cacheFile,false);
            // 打开一个二进制缓冲流
            bufferStream = new ByteArrayOutputStream();
            outputStream = new ObjectOutputStream(bufferStream);
            int length = groupList.size();
            // 将每一个字段组依次写到缓冲流中
            for (int i = 0; i < length; i++) {
                outputStream.writeObject(groupList.get(i));
            }
            // 将二进制缓冲流写到磁盘
            bufferFileStream.write(bufferStream.toByteArray());
            // 清空字段组
            clearList();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
            // The groups stay in memory and are not dropped by cleanGroups until a spill succeeds.
            fileReaded = false;
        }finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                }
            }
            outputStream = null;
            if (bufferStream != null) {
                try {
                    bufferStream.close();
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                }
            }
            bufferStream = null;
            if (bufferFileStream != null) {
                try {
                    bufferFileStream.close();
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                }
            }
            bufferFileStream = null;
        }
        long end = System.currentTimeMillis();
        // The elapsed time is logged at WARNING level.
        FRContext.getLogger().log(Level.WARNING,(end-start)+" output time.");
    }

    private void clearList(){
        // count must be taken before the list is cleared, because readDisk uses it as the number
        // of objects to read back.
        this.count = groupList.size();
        groupList.clear();
        groupList = null;
        fileReaded = false;
    }

    /**
     * 阻塞读磁盘，直到读到内存列表
     */
    public synchronized void blockReadDisk(){
        // Polls every 100 ms while another read is in progress. Reads are serialized on this
        // instance, so the poll normally finds no read in progress.
        while(isReading){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        // Returns at once when the groups are already in memory or loaded.
        readDisk();
    }

    /**
     * 从磁盘读入字段组
     */
    public synchronized void readDisk(){
        // A file already loaded is never read again until cleanGroups or clear resets fileReaded.
        // Groups still held in memory are not read from disk either.
        if(this.fileReaded || groupList != null){
            return;
        }
        if(isReading){
            return;
        }else{
            isReading = true;
        }
        // Reads the whole file into a byte array and deserializes count objects from it in order,
        // matching the order diskCache wrote them.
        long start = System.currentTimeMillis();
        FileInputStream bufferFileStream = null;
        ByteArrayInputStream bufferStream = null;
        ObjectInputStream inputStream = null;
        try {
            // 打开一个文件输入流
            bufferFileStream = new FileInputStream(cacheFile);
            // available() on a freshly opened file stream gives the file size, so one read fills
            // the buffer.
            byte[] bytes = new byte[bufferFileStream.available()];
            bufferFileStream.read(bytes);
            // 打开一个二进制缓冲流
            bufferStream = new ByteArrayInputStream(bytes);
            inputStream = new ObjectInputStream(bufferStream);
            groupList = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                groupList.add(inputStream.readObject());
            }
            // Set only after all count objects are read, which lets cleanGroups drop the list
            // later.
            fileReaded = true;
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // On failure the list is left null and fileReaded stays false, so the next access
            // tries the reload again.
            groupList = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            inputStream = null;
            if (bufferStream != null) {
                try {
                    bufferStream.close();
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            bufferStream = null;
            if (bufferFileStream != null) {
                try {
                    bufferFileStream.close();
                } catch (IOException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            bufferFileStream = null;
            // Reset in finally so that a failed read does not leave the instance marked as
            // reading.
            isReading = false;
        }
        long end = System.currentTimeMillis();
        FRContext.getLogger().log(Level.WARNING, (end - start)+" input time of "+cacheFile.getName());
    }

    private boolean hasReference(){
        return parent.hasReference();
    }

    /**
     * Drops the list only if it was reloaded from disk and the parent reports no remaining
     * references; groups that were never spilled are kept. The next getGroup or getLength reloads
     * them from the file.
     */
    public void cleanGroups(){
        if(!fileReaded){
            return;
        }else{
            if(!hasReference()){
                clearList();
                fileReaded = false;
                return;
            }
        }
    }

    /**
     * Deletes the file and forgets both the in-memory and the on-disk state; cacheFile is null
     * afterwards.
     */
    public void clear() {
        stopWriteRead();
        cacheFile.delete();
        cacheFile = null;
        if(groupList != null){
            groupList.clear();
            groupList = null;
        }
        fileReaded = false;
        isReading = false;
    }

    private void stopWriteRead(){
    }

}
