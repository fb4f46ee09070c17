/*
 * Runs as a background thread that samples performance counters from one storage device and keeps
 * short rolling histories of them for other threads to read. run seeds the controller-statistic
 * queues, then loops once a second while running. On each pass it rebuilds the list of pools to
 * watch; once every statisticFrequency milliseconds it refreshes pool, virtual-volume and
 * host-channel figures, and on every fifth pass it calls pollCtlrStat for controller and multipath
 * figures. Most samples are smoothed by averaging them with the previous raw reading, and most
 * queues are held to MAXQSIZE entries by dropping the oldest. The getters and enable setters are
 * called from other threads against the same maps.
 */
package com.lib.raidcmd.utils;

import autoraidclass.AgentException;
import autoraidclass.DataManager;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.Channel;
import autoraidclass.data.EonPathDevStats;
import autoraidclass.data.EonPathMemberDevStats;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.jobs.object.DriveInfo;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ScheduleMgr;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import tool.IftThread;
import tool.Tool;

/**
 * Extends IftThread, whose status field (STATUS_RUN, STATUS_PAUSE, STATUS_STOP) decides what each
 * pass of run does.
 */
public class DeviceStatPoller extends IftThread {

    /**
     * Rolling histories keyed by controller stat key, pool id or volume id, with suffixes _r, _w,
     * _ior, _iow, _lr and _lw for the split series. run creates these entries, so the getters
     * return null for any key it has not yet created.
     */
    private HashMap<String, LinkedList<Double>> dataQueue = new HashMap<>();
    /**
     * Per-key monitor flags. run adds false for each new pool or volume id, setDataEnableByKey
     * changes them and getMonitorStatus reads them.
     */
    private HashMap<String, Boolean> dataEnable = new HashMap<>();

    /* Disk Info */
    private Map<Integer, DriveInfo> diskInfoMap = new TreeMap<>();
    /**
     * Histories filled only through setDiskInfoLinkedListByKey and trimmed only through
     * setDiskInfoLinkedListSize; run never touches this map.
     */
    private HashMap<String, LinkedList<Double>> diskInfo = new HashMap<>();

    /* Channel Stat */
    private HashMap<String, LinkedList<Double>> channelStat = new HashMap<>();
    /**
     * Channel numbers switched on through putChannelCanStatNo. Both the add and the remove path
     * lock on channelStat, not on this list.
     */
    private ArrayList<Integer> channelCanStatNo = new ArrayList<>();

    /**
     * Last raw sample per series key, averaged with the next sample. Each key has to be seeded
     * before it is read, because unboxing a missing entry throws NullPointerException. run seeds
     * the controller keys and seeds each pool and volume key the first time it sees that id.
     */
    private HashMap<String, Double> statLastValue = new HashMap<>();

    // setMPEnable may run on another thread while the poller iterates these, so they are
    // concurrent.
    private Map<Long, Double> mpDevLastValue = new ConcurrentHashMap<>();
    /**
     * Last cumulative multipath snapshot per uid; pollCtlrStat subtracts it from the next snapshot
     * to get bytes moved.
     */
    private Map<Long, EonPathDevStats> mpDevStats = new ConcurrentHashMap<>();
    /**
     * Smoothed multipath throughput history per uid. setMPEnable creates and removes the entries.
     */
    private Map<Long, LinkedList<Double>> mpDevDataQueue = new ConcurrentHashMap<>();
    /**
     * Uids whose multipath traffic is sampled. pollCtlrStat iterates this set while setMPEnable
     * changes it.
     */
    private Set<Long> mpDevEnable = ConcurrentHashMap.newKeySet();

    /**
     * Time of the last pool round. It starts at 0, so the first running pass performs a round at
     * once.
     */
    private long startPoolTime = 0;
    /**
     * Time of the last file-channel refresh, checked only inside a pool round.
     */
    private long startChannelTime = 0;
    private long currentTime = 0;

    /**
     * Length limit for the rolling histories. Appenders drop the head when a queue reaches exactly
     * this size, so a queue that never exceeds it stays at 250 or fewer entries.
     */
    private final int MAXQSIZE = 250;

    public long diskWatchStartTime = 0;
    public long diskWatchStopTime = 0;
    public int diskWatchLogPeriod = -1;

    private boolean isDiskWatchLog = false;
    private int diskWatchPeriodCount = 0;
    public FileWriter rRateWriter, wRateWriter, rLatencyWriter, wLatencyWriter;

    private Calendar calendar = Calendar.getInstance();

    /**
     * Created at the start of run; pollCtlrStat and the pool round both dereference it, so neither
     * can work before run has started.
     */
    StatisticTool statisticTool = null;

    public int diskInfoMapUpdate = -1;
    private Device device = null;
    /**
     * Pool-round interval in milliseconds; the default 20000 is 20 seconds.
     */
    private long statisticFrequency = 20000;
    private RaidCmd raidcmd = null;

    /**
     * Stores the command context and device and names the thread without starting it.
     */
    public DeviceStatPoller(final RaidCmd raidcmd, final Device device, final String threadName) {
        super();
        this.device = device;
        this.raidcmd = raidcmd;
        this.setName(threadName);
    }

    public Device getDevice() {
        return this.device;
    }

    /**
     * Takes seconds and stores milliseconds, so 5 becomes 5000. run reads the field on each pass,
     * so the new interval applies to the next timer check.
     */
    public void changeStatisticFrequency(final long second) {
        this.statisticFrequency = second*1000;
    }

    /**
     * Returns the live map rather than a copy; run keeps appending to it.
     */
    public HashMap<String, LinkedList<Double>> getchannelStat() {
        return channelStat;
    }

    public Map<Integer, DriveInfo> getDiskInfoMap() {
        return diskInfoMap;
    }

    public HashMap<String, LinkedList<Double>> getDiskInfo() {
        return diskInfo;
    }

    /**
     * Copies at most the newest 1024 entries: for a queue of 1500, from is 476 and to is 1500. It
     * returns null for an unknown key.
     */
    public ArrayList<Double> getDiskInfoArrayByKey(final String statkey) {
        if (diskInfo.get(statkey) != null) {
            final int from = (diskInfo.get(statkey).size() < 1024) ? 0 : diskInfo.get(statkey).size() - 1024;
            final int to = diskInfo.get(statkey).size();
            return new ArrayList<>(diskInfo.get(statkey).subList(from, to));
        }
        return null;
    }

    /**
     * Adds the number only once, because lastIndexOf returns -1 only when the number is absent.
     */
    public void putChannelCanStatNo(final int no) {
        synchronized (channelStat) {
            if (channelCanStatNo.lastIndexOf(no) == -1) {
                channelCanStatNo.add(no);
            }
        }
    }

    public void popChannelCanStatNo(final int no) {
        synchronized (channelStat) {
            if (channelCanStatNo.lastIndexOf(no) != -1) {
                try {
                    final int removeNo = channelCanStatNo.lastIndexOf(no);
                    channelCanStatNo.remove(removeNo);
                    // The number has already left channelCanStatNo at this point, so it stays
                    // removed even if a queue below is missing and the resulting exception is
                    // swallowed; for a channel never sampled, clearing stops at its first key.
                    channelStat.get("channelr" + no).clear();
                    channelStat.get("channelw" + no).clear();
                    channelStat.get("channelrP" + no).clear();
                    channelStat.get("channelwP" + no).clear();
                    channelStat.get("channelrS" + no).clear();
                    channelStat.get("channelwS" + no).clear();
                } catch (final Exception e) {
                }
            }
        }
    }

    /**
     * Reads the list without taking the channelStat lock that put and pop use.
     */
    public boolean isChannelCanStat(final int no) {
        if (channelCanStatNo.lastIndexOf(no) != -1)
            return true;
        else
            return false;
    }

    /**
     * Copies at most the newest MAXQSIZE entries under the channelStat lock. If the copy throws,
     * for example because run appends to the queue without taking that lock, it sleeps 10 ms and
     * tries again. It gives up after five attempts and returns null; it also returns null for an
     * unknown key. The sleeps happen while the lock is held.
     */
    public ArrayList<Double> getChannelStatArrayByKey(final String statkey) {
        synchronized (channelStat) {
            if (channelStat.get(statkey) != null) {
                int retryCnt = 0;
                while (retryCnt < 5) {
                    try {
                        final int from = (channelStat.get(statkey).size() < MAXQSIZE) ? 0 : channelStat.get(statkey).size() - MAXQSIZE;
                        final int to = channelStat.get(statkey).size();
                        return new ArrayList<>(channelStat.get(statkey).subList(from, to));
                    } catch (final Exception e) {
                        retryCnt++;
                        try {
                            Thread.sleep(10);
                        } catch (final InterruptedException e1) {
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a full copy of the queue, with no lock and no size limit, or null for an unknown
     * key.
     */
    public LinkedList<Double> getChannelStatLinkedListByKey(final String statkey) {
        if (channelStat.get(statkey) != null) {
            return new LinkedList<Double>(channelStat.get(statkey));
        }
        return null;
    }

    /**
     * True only when the key exists and its flag is true; an unknown key reads as false.
     */
    public boolean getMonitorStatus(final String key) {
        if (dataEnable.containsKey(key) && dataEnable.get(key)) {
            return true;
        } else
            return false;
    }

    /**
     * Creates the queue on first use and rounds the value to one decimal with Math.rint, which
     * breaks ties toward even: 0.25 becomes 2.5, rint gives 2.0, and 0.2 is stored. The queue is
     * not bounded here; run trims it straight after through setChannelStatLinkedListSize.
     */
    public void setChannelStatLinkedListByKey(final String statkey, double value) {
        if (channelStat.get(statkey) == null) {
            channelStat.put(statkey, new LinkedList<Double>());
        }
        value = Math.rint(value * 10) / 10;
        channelStat.get(statkey).offerLast(value);
    }

    /**
     * Works only when size is non-negative and both channelr and channelw queues exist for the
     * channel. The loop runs while channelr is longer than size. Each pass drops the head of
     * channelr and channelw, and, for each of the P, S, ioP and ioS pairs, drops one entry when
     * that pair's read queue is also over size. For example, with size 250, a channelr of 251 and
     * a channelrP of 251, one pass trims both groups to 250.
     */
    public void setChannelStatLinkedListSize(final int size, final Channel channel) {
        if (size >= 0 && channelStat.get("channelr" + channel.getPhysicalChannelNumber()) != null && channelStat.get("channelw" + channel.getPhysicalChannelNumber()) != null) {
            while (channelStat.get("channelr" + channel.getPhysicalChannelNumber()).size() > size) {
                channelStat.get("channelr" + channel.getPhysicalChannelNumber()).poll();
                channelStat.get("channelw" + channel.getPhysicalChannelNumber()).poll();
                if (channelStat.get("channelrP" + channel.getPhysicalChannelNumber()) != null && channelStat.get("channelwP" + channel.getPhysicalChannelNumber()) != null) {
                    if (channelStat.get("channelrP" + channel.getPhysicalChannelNumber()).size() > size) {
                        channelStat.get("channelrP" + channel.getPhysicalChannelNumber()).poll();
                        channelStat.get("channelwP" + channel.getPhysicalChannelNumber()).poll();
                    }
                }
                if (channelStat.get("channelrS" + channel.getPhysicalChannelNumber()) != null && channelStat.get("channelwS" + channel.getPhysicalChannelNumber()) != null) {
                    if (channelStat.get("channelrS" + channel.getPhysicalChannelNumber()).size() > size) {
                        channelStat.get("channelrS" + channel.getPhysicalChannelNumber()).poll();
                        channelStat.get("channelwS" + channel.getPhysicalChannelNumber()).poll();
                    }
                }
                if (channelStat.get("channeliorP" + channel.getPhysicalChannelNumber()) != null && channelStat.get("channeliowP" + channel.getPhysicalChannelNumber()) != null) {
                    if (channelStat.get("channeliorP" + channel.getPhysicalChannelNumber()).size() > size) {
                        channelStat.get("channeliorP" + channel.getPhysicalChannelNumber()).poll();
                        channelStat.get("channeliowP" + channel.getPhysicalChannelNumber()).poll();
                    }
                }
                if (channelStat.get("channeliorS" + channel.getPhysicalChannelNumber()) != null && channelStat.get("channeliowS" + channel.getPhysicalChannelNumber()) != null) {
                    if (channelStat.get("channeliorS" + channel.getPhysicalChannelNumber()).size() > size) {
                        channelStat.get("channeliorS" + channel.getPhysicalChannelNumber()).poll();
                        channelStat.get("channeliowS" + channel.getPhysicalChannelNumber()).poll();
                    }
                }
            }
        }
    }

    /**
     * Returns a full copy of the queue, or null for an unknown key.
     */
    public LinkedList<Double> getDiskInfoLinkedListByKey(final String statkey) {
        if (diskInfo.get(statkey) != null) {
            return new LinkedList<Double>(diskInfo.get(statkey));
        }
        return null;
    }

    /**
     * Appends without rounding and without a length limit, creating the queue on first use.
     */
    public void setDiskInfoLinkedListByKey(final String statkey, final double value) {
        if (diskInfo.get(statkey) == null) {
            diskInfo.put(statkey, new LinkedList<Double>());
        }
        diskInfo.get(statkey).offerLast(value);
    }

    /**
     * Drops the oldest entries until every disk-info queue is at most size long; size 0 empties
     * them all and a negative size does nothing.
     */
    public void setDiskInfoLinkedListSize(final int size) {
        if (size >= 0) {
            for (final Map.Entry<String, LinkedList<Double>> entry : getDiskInfo().entrySet()) {
                while (entry.getValue().size() > size) {
                    entry.getValue().poll();
                }
            }
        }
    }

    /**
     * To enable a uid, it creates the queue and a zero last value before adding the uid to the
     * set, so the poller never finds an enabled uid without a queue. It then blocks the caller for
     * one second. To disable, it takes the uid out of the set first and then drops its snapshot
     * and queue; the last value is kept and is overwritten with 0.0 if the uid is enabled again.
     * Repeating the current state does nothing.
     */
    public void setMPEnable(final long uid, final boolean enable) {
        if (enable && !mpDevEnable.contains(uid)) {
            mpDevDataQueue.put(uid, new LinkedList<Double>());
            mpDevLastValue.put(uid, 0.0);
            mpDevEnable.add(uid);
            try {
                Thread.sleep(1000);
            } catch (final InterruptedException e) {
            }
        } else if (!enable && mpDevEnable.contains(uid)) {
            mpDevEnable.remove(uid);
            mpDevStats.remove(uid);
            mpDevDataQueue.remove(uid);
        }
    }

    /**
     * Returns at once if the flag already holds the requested value; an absent flag counts as a
     * change. Otherwise it stores the flag and waits 100 ms. On disable it then empties the base,
     * _r and _w queues; the _ior, _iow, _lr and _lw queues are left as they are.
     */
    public void setDataEnableByKey(final String statkey, final boolean enable) {
        if (dataEnable.get(statkey) != null) {
            if (dataEnable.get(statkey) && enable)
                return;
            else if (!dataEnable.get(statkey) && !enable)
                return;
        }
        dataEnable.put(statkey, enable);

        try {
            Thread.sleep(100);
        } catch (final InterruptedException e) {
        }

        if (enable == false) {
            if (dataQueue.get(statkey) != null)
                dataQueue.get(statkey).clear();
            if (dataQueue.get(statkey + "_r") != null)
                dataQueue.get(statkey + "_r").clear();
            if (dataQueue.get(statkey + "_w") != null)
                dataQueue.get(statkey + "_w").clear();
        }
    }

    /**
     * Returns a copy of the uid's history, or null when the uid has no queue, as after disabling.
     */
    public ArrayList<Double> getMPData(final long uid) {
        if (mpDevDataQueue.get(uid) != null) {
            return new ArrayList<Double>(mpDevDataQueue.get(uid));
        }
        return null;
    }

    /**
     * Returns the newest multipath sample, or 0 when the uid has no queue or the queue is empty.
     */
    public double getLastMPData(final long uid) {
        final LinkedList<Double> que = mpDevDataQueue.get(uid);
        if (que != null && !que.isEmpty()) {
            return que.getLast();
        }
        return 0;
    }

    /**
     * Copies the whole history. Any exception during the copy gives null, as does an unknown key.
     */
    public ArrayList<Double> getDataByKey(final String statkey) {
        if (dataQueue.get(statkey) != null) {
            try {
                final List<Double> list = Collections.synchronizedList(dataQueue.get(statkey));
                synchronized (list) {
                    return new ArrayList(list);
                }
            } catch (final Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the newest sample; an empty queue and an unknown key both give 0.
     */
    public double getLastDataByKey(final String statkey) {
        if (dataQueue.get(statkey) != null) {
            try {
                return dataQueue.get(statkey).getLast();
            } catch (final NoSuchElementException nsee) {
                return 0.0;
            }
        }
        return 0;
    }

    /**
     * Appends one sample per controller stat key, skipping non-primary keys unless isRedundant is
     * true. It reads a read/write pair from statisticTool and then updates the multipath
     * histories. It relies on run having seeded every key in dataQueue and statLastValue.
     */
    public void pollCtlrStat(final boolean isRedundant) {

        for (int i = 0; i < StatisticTool.STATKEYS.values().length; i++) {
            final String key = StatisticTool.STATKEYS.values()[i].key();
            if (!StatisticTool.STATKEYS.values()[i].isPrimary() && !isRedundant)
                continue;
            final boolean hasRW = StatisticTool.STATKEYS.values()[i].hasRW();

            double val[] = statisticTool.getStatisticsPageValue(StatisticTool.STATKEYS.values()[i]);

            final double lastVal = statLastValue.get(key);
            // A negative sum counts as no reading and repeats the last value. The read and write
            // halves are checked on their own: for val {-1, 5}, the total is 4, the read value
            // keeps lastValR and the write value is 5.
            final double currVal = ((val[0] + val[1]) >= 0) ? (val[0] + val[1]) : lastVal;
            // Smooths by taking the midpoint with the previous reading: a last value of 10 and a
            // current value of 30 queue 20. The raw 30 is what gets stored as the next last value.
            final double avgVal = (lastVal + currVal) / 2;
            statLastValue.put(key, currVal);

            if (hasRW) {

                final double lastValR = statLastValue.get(key + "_r");
                final double currValR = ((val[0]) >= 0) ? (val[0]) : lastValR;
                final double avgValR = (lastValR + currValR) / 2;
                statLastValue.put(key + "_r", currValR);

                final double lastValW = statLastValue.get(key + "_w");
                final double currValW = ((val[1]) >= 0) ? (val[1]) : lastValW;
                final double avgValW = (lastValW + currValW) / 2;
                statLastValue.put(key + "_w", currValW);

                LinkedList<Double> que = dataQueue.get(key);
                if (que.size() == MAXQSIZE) {
                    que.poll();
                }
                que.offerLast(avgVal);

                LinkedList<Double> queR = dataQueue.get(key + "_r");
                if (queR.size() == MAXQSIZE) {
                    queR.poll();
                }
                queR.offerLast(avgValR);

                LinkedList<Double> queW = dataQueue.get(key + "_w");
                if (queW.size() == MAXQSIZE) {
                    queW.poll();
                }
                queW.offerLast(avgValW);

            } else {
                LinkedList<Double> que = dataQueue.get(key);
                if (que.size() == MAXQSIZE) {
                    que.poll();
                }
                // Keys without a read/write split queue the raw current value instead of the
                // average.
                que.offerLast(currVal);
            }
        }// end of for loop

        {
            // Asks the agent for stats only when some uid is enabled. If it throws, the map stays
            // empty and every enabled uid gets a zero-traffic sample.
            HashMap<Long, EonPathDevStats> statMap = new HashMap<>();
            if (mpDevEnable.size() > 0) {
                try {
                    statMap = this.device.getAgent().getMPIO().agent.EonPathGetStatsMap();
                } catch (final AgentException e) {
                    e.printStackTrace();
                }
            }

            // For each uid, sums the read and write byte deltas since the previous snapshot,
            // matching member devices by major and minor number. A member missing from the old
            // snapshot adds nothing, and the first snapshot for a uid adds nothing because there
            // is no old snapshot yet.
            for (final Iterator<Long> iter = mpDevEnable.iterator(); iter.hasNext();) {
                final long mpUid = iter.next();
                final EonPathDevStats devStat = statMap.get(mpUid);

                double totalR = 0;
                double totalW = 0;
                if (devStat != null) {
                    final EonPathDevStats oldDevStat = mpDevStats.get(mpUid);
                    if (oldDevStat != null) {
                        for (final Iterator<EonPathMemberDevStats> iterM = devStat.memberDevStats.iterator(); iterM.hasNext();) {
                            final EonPathMemberDevStats memberStat = iterM.next();

                            for (final Iterator<EonPathMemberDevStats> iterOldM = oldDevStat.memberDevStats.iterator(); iterOldM.hasNext();) {
                                final EonPathMemberDevStats oldMemberStat = iterOldM.next();

                                if (memberStat.getMajorNumber() == oldMemberStat.getMajorNumber() && memberStat.getMinorNumber() == oldMemberStat.getMinorNumber()) {
                                    totalR += memberStat.getReadBytes() - oldMemberStat.getReadBytes();
                                    totalW += memberStat.getWriteBytes() - oldMemberStat.getWriteBytes();
                                    break;
                                }
                            }
                        }
                    }
                    // The snapshot is replaced only when a fresh one arrived; otherwise the old
                    // one stays as the baseline for the next call, and this call records zero.
                    mpDevStats.put(mpUid, devStat);
                }

                final LinkedList<Double> que = mpDevDataQueue.get(mpUid);
                // A uid disabled since the iterator handed it out has no queue left.
                if (que == null)
                    continue;
                if (que.size() == MAXQSIZE) {
                    que.poll();
                }
                final double lastVal = mpDevLastValue.get(mpUid);
                // Converts the bytes moved since the previous snapshot to MiB: 3145728 bytes gives
                // 3.0. With a last value of 1.0, the value 2.0 is queued.
                final double newVal = (totalR + totalW) / 1024 / 1024;
                mpDevLastValue.put(mpUid, newVal);
                que.offerLast((lastVal + newVal) / 2);
            }
        }
    }

    @Override
    public void run() {
        // Decided once when the thread starts; later changes to redundancy are not seen by this
        // loop.
        final boolean isRedundant = device.supportRedundantStatistics() && device.isRedundantEnabled();
        int count = 0;

        // Seeds a queue and a zero last value for every controller key, plus _r and _w entries for
        // keys with a read/write split, before any pass calls pollCtlrStat.
        for (final StatisticTool.STATKEYS key : StatisticTool.STATKEYS.values()) {
            dataQueue.put(key.key(), new LinkedList<Double>());
            statLastValue.put(key.key(), 0.0);
            if (key.hasRW()) {
                dataQueue.put(key.key() + "_r", new LinkedList<Double>());
                dataQueue.put(key.key() + "_w", new LinkedList<Double>());
                statLastValue.put(key.key() + "_r", 0.0);
                statLastValue.put(key.key() + "_w", 0.0);
            }
        }
        statisticTool = new StatisticTool(device);

        try {
            // Keeps looping until the inherited status becomes STATUS_STOP.
            while (status != STATUS_STOP) {

                // When the agent reports IO down, it removes the device handler's observers,
                // clears the device, agent, poller and password fields on raidcmd, closes the
                // agent and stops the registered poller and every schedule manager. It then
                // removes the device from the RaidToolLib pool and poller registries and closes
                // it. The stored password is dropped only when no device with the same UID is
                // still registered. Exceptions from the device cleanup are ignored.
                if (device.getAgent().IO_DOWN) {
                    Tool.printDebugMsg("IO_DOWN! close thread StatPoller");
                    if (raidcmd.getDeviceHandler() != null)
                        raidcmd.getDeviceHandler().deleteObservers();
                    raidcmd.m_device = null;
                    if (raidcmd.m_agent != null) {
                        raidcmd.m_agent.close();
                        raidcmd.m_agent = null;
                    }
                    if (raidcmd.m_statPoller != null) {
                        raidcmd.m_statPoller.setStop();
                        raidcmd.m_statPoller = null;
                    }
                    if (raidcmd.scheMgrList != null) {
                        for (final Map.Entry<String, ScheduleMgr> entry : raidcmd.scheMgrList.entrySet()) {
                            final ScheduleMgr value = entry.getValue();
                            value.setStop();
                        }
                    }
                    raidcmd.m_strPasswd = "";
                    raidcmd = null;
                    try {
                        if (device != null) {
                            RaidToolLib.removeDeviceInPool(device);
                            RaidToolLib.removeStatPoller(device);
                            device.close();
                            if (RaidToolLib.getDeviceByUID(device.getUID()) == null)
                                RaidToolLib.rmPwd(device.getUID());
                        }
                    } catch (final Exception e) {
                    }
                }

                if (status == STATUS_RUN) {
                    currentTime = System.currentTimeMillis();

                    // Copies the pool list so the checks below work on a fixed snapshot.
                    final ArrayList<SAS> sasList = new ArrayList(device.dataManager.getEIObjects(DataManager.SAS_POOL));
                    final ArrayList<SAS> availableSasList = new ArrayList<>();

                    for (final SAS sas : sasList) {
                        final String sasKey = sas.getSASIdString();

                        // Keeps an entry only when it is a pool, is offline, or is online and a
                        // pool member in fatal failure, and also was not created by a BAT; every
                        // other entry is skipped.
                        if ((sas.isPool() || !sas.isOnline() || (RaidToolLibVirtual.isPoolMemberFatalFail(sas) && sas.isOnline())) == false || sas.isSASCreatedByBAT())
                            continue;

                        // A new id starts unmonitored; an existing flag is left alone.
                        if (dataEnable.get(sasKey) == null)
                            dataEnable.put(sasKey, false);

                        // On first sight of a pool id, creates its seven queues and seeds six last
                        // values. run appends only to the six suffixed queues, never to the
                        // unsuffixed one.
                        if (dataQueue.get(sasKey) == null) {
                            dataQueue.put(sasKey, new LinkedList<Double>());
                            dataQueue.put(sasKey + "_r", new LinkedList<Double>());
                            dataQueue.put(sasKey + "_w", new LinkedList<Double>());
                            dataQueue.put(sasKey + "_ior", new LinkedList<Double>());
                            dataQueue.put(sasKey + "_iow", new LinkedList<Double>());
                            dataQueue.put(sasKey + "_lr", new LinkedList<Double>());
                            dataQueue.put(sasKey + "_lw", new LinkedList<Double>());
                            statLastValue.put(sasKey + "_r", 0.0);
                            statLastValue.put(sasKey + "_w", 0.0);
                            statLastValue.put(sasKey + "_ior", 0.0);
                            statLastValue.put(sasKey + "_iow", 0.0);
                            statLastValue.put(sasKey + "_lr", 0.0);
                            statLastValue.put(sasKey + "_lw", 0.0);
                        }
                        availableSasList.add(sas);
                    }

                    // Starts a pool round when more than statisticFrequency milliseconds have
                    // passed since the last one.
                    if (currentTime - startPoolTime > statisticFrequency) {
                        startPoolTime = currentTime;
                        // The file-system statistic fetch runs at most once per round: the first
                        // volume whose attribute is DATA_A, DATA_B or AUTO triggers it and ends
                        // the search. Volumes with a null attribute are skipped.
                        final ArrayList<BAT> allVVs = device.dataManager.getEIObjects(DataManager.VIRTUAL_VOLUME);
                        for (final BAT vv : allVVs) {
                            final String fileSystem = vv.getOwnBAS().getVVFS_SYSAttribute();
                            if (fileSystem == null)
                                continue;
                            if (fileSystem.equals("DATA_A") || fileSystem.equals("DATA_B") || fileSystem.equals("AUTO")) {
                                statisticTool.getAllFSVolumeStat(raidcmd);
                                break;
                            }
                        }

                        for (final SAS sas : availableSasList) {
                            final String key = sas.getSASIdString();
                            // Both refresh calls come before the getters for this pool in the same
                            // pass.
                            statisticTool.refreshStatistics(sas);
                            statisticTool.refreshLatency(sas);
                            final double readMbps = statisticTool.getReadMbps(sas);
                            final double writeMbps = statisticTool.getWriteMbps(sas);
                            final double readIOPS = statisticTool.getReadIOPS(sas);
                            final double writeIOPS = statisticTool.getWriteIOPS(sas);
                            final double[] latency = statisticTool.getLatency(sas);

                            // Each series is averaged with its previous raw reading: a previous 40
                            // and a current 60 queue 50 and store 60.
                            final double lastValR = statLastValue.get(key + "_r");
                            final double avgValR = (lastValR + readMbps) / 2;
                            statLastValue.put(key + "_r", readMbps);

                            final double lastValW = statLastValue.get(key + "_w");
                            final double avgValW = (lastValW + writeMbps) / 2;
                            statLastValue.put(key + "_w", writeMbps);

                            final double lastValIOR = statLastValue.get(key + "_ior");
                            final double avgValIOR = (lastValIOR + readIOPS) / 2;
                            statLastValue.put(key + "_ior", readIOPS);

                            final double lastValIOW = statLastValue.get(key + "_iow");
                            final double avgValIOW = (lastValIOW + writeIOPS) / 2;
                            statLastValue.put(key + "_iow", writeIOPS);

                            final double lastValLR = statLastValue.get(key + "_lr");
                            final double avgValLR = (lastValLR + latency[0]) / 2;
                            statLastValue.put(key + "_lr", latency[0]);

                            final double lastValLW = statLastValue.get(key + "_lw");
                            final double avgValLW = (lastValLW + latency[1]) / 2;
                            statLastValue.put(key + "_lw", latency[1]);

                            // Each queue drops its head at exactly MAXQSIZE before the append, so
                            // it stays at most 250 long.
                            LinkedList<Double> queR = dataQueue.get(key + "_r");
                            if (queR.size() == MAXQSIZE) {
                                queR.poll();
                            }
                            queR.offerLast(avgValR);

                            LinkedList<Double> queW = dataQueue.get(key + "_w");
                            if (queW.size() == MAXQSIZE) {
                                queW.poll();
                            }
                            queW.offerLast(avgValW);

                            LinkedList<Double> queIOR = dataQueue.get(key + "_ior");
                            if (queIOR.size() == MAXQSIZE) {
                                queIOR.poll();
                            }
                            queIOR.offerLast(avgValIOR);

                            LinkedList<Double> queIOW = dataQueue.get(key + "_iow");
                            if (queIOW.size() == MAXQSIZE) {
                                queIOW.poll();
                            }
                            queIOW.offerLast(avgValIOW);

                            LinkedList<Double> queLR = dataQueue.get(key + "_lr");
                            if (queLR.size() == MAXQSIZE) {
                                queLR.poll();
                            }
                            queLR.offerLast(avgValLR);

                            LinkedList<Double> queLW = dataQueue.get(key + "_lw");
                            if (queLW.size() == MAXQSIZE) {
                                queLW.poll();
                            }
                            queLW.offerLast(avgValLW);

                            // Each volume of the pool gets the same first-sight setup and the same
                            // six averaged series as a pool.
                            final ArrayList vvs = sas.getBelongVirtualVol();
                            for (final Iterator it = vvs.iterator(); it.hasNext();) {
                                final BAT vv = (BAT) it.next();
                                final String vvId = vv.getBATIdString();

                                if (dataEnable.get(vvId) == null)
                                    dataEnable.put(vvId, false);

                                if (dataQueue.get(vvId) == null) {
                                    dataQueue.put(vvId, new LinkedList<Double>());
                                    dataQueue.put(vvId + "_r", new LinkedList<Double>());
                                    dataQueue.put(vvId + "_w", new LinkedList<Double>());
                                    dataQueue.put(vvId + "_ior", new LinkedList<Double>());
                                    dataQueue.put(vvId + "_iow", new LinkedList<Double>());
                                    dataQueue.put(vvId + "_lr", new LinkedList<Double>());
                                    dataQueue.put(vvId + "_lw", new LinkedList<Double>());
                                    statLastValue.put(vvId + "_r", 0.0);
                                    statLastValue.put(vvId + "_w", 0.0);
                                    statLastValue.put(vvId + "_ior", 0.0);
                                    statLastValue.put(vvId + "_iow", 0.0);
                                    statLastValue.put(vvId + "_lr", 0.0);
                                    statLastValue.put(vvId + "_lw", 0.0);
                                }

                                final double vvReadMbps = statisticTool.getVVReadMbps(vv);
                                final double vvWriteMbps = statisticTool.getVVWriteMbps(vv);
                                final double vvReadIOPS = statisticTool.getVVReadIOPS(vv);
                                final double vvWriteIOPS = statisticTool.getVVWriteIOPS(vv);
                                final double[] vvLatency = statisticTool.getLatency(vv);

                                final double vvLastValR = statLastValue.get(vvId + "_r");
                                final double vvAvgValR = (vvLastValR + vvReadMbps) / 2;
                                statLastValue.put(vvId + "_r", vvReadMbps);

                                final double vvLastValW = statLastValue.get(vvId + "_w");
                                final double vvAvgValW = (vvLastValW + vvWriteMbps) / 2;
                                statLastValue.put(vvId + "_w", vvWriteMbps);

                                final double vvLastValIOR = statLastValue.get(vvId + "_ior");
                                final double vvAvgValIOR = (vvLastValIOR + vvReadIOPS) / 2;
                                statLastValue.put(vvId + "_ior", vvReadIOPS);

                                final double vvLastValIOW = statLastValue.get(vvId + "_iow");
                                final double vvAvgValIOW = (vvLastValIOW + vvWriteIOPS) / 2;
                                statLastValue.put(vvId + "_iow", vvWriteIOPS);

                                final double vvLastValLR = statLastValue.get(vvId + "_lr");
                                final double vvAvgValLR = (vvLastValLR + vvLatency[0]) / 2;
                                statLastValue.put(vvId + "_lr", vvLatency[0]);

                                final double vvLastValLW = statLastValue.get(vvId + "_lw");
                                final double vvAvgValLW = (vvLastValLW + vvLatency[1]) / 2;
                                statLastValue.put(vvId + "_lw", vvLatency[1]);

                                LinkedList<Double> vvQueR = dataQueue.get(vvId + "_r");
                                if (vvQueR.size() == MAXQSIZE) {
                                    vvQueR.poll();
                                }
                                vvQueR.offerLast(vvAvgValR);

                                LinkedList<Double> vvQueW = dataQueue.get(vvId + "_w");
                                if (vvQueW.size() == MAXQSIZE) {
                                    vvQueW.poll();
                                }
                                vvQueW.offerLast(vvAvgValW);

                                LinkedList<Double> vvQueIOR = dataQueue.get(vvId + "_ior");
                                if (vvQueIOR.size() == MAXQSIZE) {
                                    vvQueIOR.poll();
                                }
                                vvQueIOR.offerLast(vvAvgValIOR);

                                LinkedList<Double> vvQueIOW = dataQueue.get(vvId + "_iow");
                                if (vvQueIOW.size() == MAXQSIZE) {
                                    vvQueIOW.poll();
                                }
                                vvQueIOW.offerLast(vvAvgValIOW);

                                LinkedList<Double> vvQueLR = dataQueue.get(vvId + "_lr");
                                if (vvQueLR.size() == MAXQSIZE) {
                                    vvQueLR.poll();
                                }
                                vvQueLR.offerLast(vvAvgValLR);

                                LinkedList<Double> vvQueLW = dataQueue.get(vvId + "_lw");
                                if (vvQueLW.size() == MAXQSIZE) {
                                    vvQueLW.poll();
                                }
                                vvQueLW.offerLast(vvAvgValLW);
                            }
                        }

                        // Records the physical numbers of GS file channels, taken from channels
                        // the first test skips. A channel qualifies when its mode masked with
                        // 0x201 is not 0x01, its owner is non-zero and it is not a management
                        // port.
                        final HashMap<Integer, Boolean> fileChannel = new HashMap<>();
                        final ArrayList<Channel> channels = device.dataManager.getEIObjects(DataManager.CHANNEL);
                        for (final Channel channel : channels) {
                            // Skips network channels whose mode bit 0 is clear, and every non-host
                            // channel.
                            if ((channel.getChannelType() == Channel.Network && (channel.getChannelMode() & 0x01) == 0) || !channel.isHost()) {
                                if (device.isGS() && (channel.getChannelMode() & 0x201) != 0x01 && channel.getChannelOwner() != 0
                                        && !channel.isManagementPort())
                                    fileChannel.put(channel.getPhysicalChannelNumber(), true);
                                continue;
                            }

                            if (device.isGS() && channel.isInternalChannel()) {
                            }
                        }

                        // get all filechannel info by isgs
                        if ((device.isGS() && fileChannel.size() > 0) && (currentTime - startChannelTime) > statisticFrequency) {
                            // This timer is read only inside a pool round, so the refresh waits
                            // for both intervals to pass.
                            startChannelTime = currentTime;
                            statisticTool.getAllFileChannelStat(raidcmd);
                        }

                        // Samples every host channel that passes the same tests as above, skipping
                        // GS internal channels as well. Indices 0, 1, 4 and 5 feed the P series,
                        // and 2, 3, 6 and 7 feed the S series. Each r or w total is the P value
                        // plus the S value, rounded: 1.24 + 2.0 is stored as 3.2.
                        for (final Channel channel : channels) {

                            if ((channel.getChannelType() == Channel.Network && (channel.getChannelMode() & 0x01) == 0) || !channel.isHost()
                                    || (device.isGS() && channel.isInternalChannel()))
                                continue;

                            final double[] rwRate;
                            if (fileChannel.get(channel.getPhysicalChannelNumber()) != null) {
                                rwRate = statisticTool.getFileChannelStat(channel);
                            } else {
                                rwRate = statisticTool.getChannelStat(channel);
                            }
                            setChannelStatLinkedListByKey("channelr" + channel.getPhysicalChannelNumber(), rwRate[0] + rwRate[2]);
                            setChannelStatLinkedListByKey("channelw" + channel.getPhysicalChannelNumber(), rwRate[1] + rwRate[3]);
                            setChannelStatLinkedListByKey("channelrP" + channel.getPhysicalChannelNumber(), rwRate[0]);
                            setChannelStatLinkedListByKey("channelwP" + channel.getPhysicalChannelNumber(), rwRate[1]);
                            setChannelStatLinkedListByKey("channelrS" + channel.getPhysicalChannelNumber(), rwRate[2]);
                            setChannelStatLinkedListByKey("channelwS" + channel.getPhysicalChannelNumber(), rwRate[3]);
                            setChannelStatLinkedListByKey("channeliorP" + channel.getPhysicalChannelNumber(), rwRate[4]);
                            setChannelStatLinkedListByKey("channeliowP" + channel.getPhysicalChannelNumber(), rwRate[5]);
                            setChannelStatLinkedListByKey("channeliorS" + channel.getPhysicalChannelNumber(), rwRate[6]);
                            setChannelStatLinkedListByKey("channeliowS" + channel.getPhysicalChannelNumber(), rwRate[7]);
                            // Channel queues are trimmed to MAXQSIZE after every append.
                            setChannelStatLinkedListSize(MAXQSIZE, channel);
                        }
                    }

                    // Calls pollCtlrStat when count is 0, 5, 10 and so on, so on the first pass
                    // and then every fifth pass.
                    if (count % 5 == 0)
                        pollCtlrStat(isRedundant);
                    try {
                        // An interrupt here is swallowed, and the loop goes on.
                        Thread.sleep(1000);
                    } catch (final InterruptedException e) {
                    }
                    count++;

                } else if (status == STATUS_PAUSE) {
                    // An interrupt during this sleep is not caught here; it reaches the outer
                    // catch and ends run.
                    Thread.sleep(1000);
                    // On the pass where status moves from pause back to run, it asks the device to
                    // reset its statistics, with a second call only when isRedundant is true.
                    // Errors are printed and the loop carries on.
                    if (status == STATUS_RUN) {
                        try {
                            device.setResetStatistics(0, 194, (byte) 0);
                            if (isRedundant)
                                device.setResetStatistics(0, 194, (byte) 2);
                        } catch (final AgentException e) {
                            e.printStackTrace();
                        } catch (final EIException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (final InterruptedException e) {
            // Reached only by an interrupt during the pause sleep, and ends the thread.
            e.printStackTrace();
        }
    }
}
