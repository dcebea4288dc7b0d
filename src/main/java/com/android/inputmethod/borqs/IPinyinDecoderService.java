package com.android.inputmethod.borqs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The pinyin decoder's binder interface, written by hand in the form aidl gives (the build has no
 * aidl tool). PinyinDecoderService serves it in the engine's own process, so a binder is handed
 * over as its local interface.
 */
public interface IPinyinDecoderService extends IInterface {

    int search(byte[] pinyin, int length, String options) throws RemoteException;

    int choose(int candId) throws RemoteException;

    int searchByChoice(int choice, boolean flag, boolean notComposing) throws RemoteException;

    void resetSearch() throws RemoteException;

    void restartSearch() throws RemoteException;

    void resetKeySearch() throws RemoteException;

    /**
     * Count of spellings first, then the start of each spelling and the end of the last.
     */
    int[] getSegmentOffsets() throws RemoteException;

    String getPinyinString(boolean decoded) throws RemoteException;

    int getFixedLength(boolean decoded) throws RemoteException;

    String getCandidate(int index) throws RemoteException;

    int getFixedSegmentCount() throws RemoteException;

    /**
     * Candidate 0 comes back without its first fixedLength characters.
     */
    List<String> getCandidates(int start, int count, int fixedLength) throws RemoteException;

    int getPredictionCount(String history) throws RemoteException;

    List<String> getPredictions(int start, int count) throws RemoteException;

    boolean commitChoice(int index) throws RemoteException;

    String inputKey(byte key, int flag) throws RemoteException;

    String getSpellingSplits(int base) throws RemoteException;

    String getPinyinChoices(int start) throws RemoteException;

    String searchWords(byte[] word, boolean predict, boolean t9, boolean fuzzy) throws RemoteException;

    boolean learnWord(byte[] word) throws RemoteException;

    boolean importContacts(byte[] contacts) throws RemoteException;

    boolean clearContacts() throws RemoteException;

    boolean updateDictionary(String dir, boolean userDict) throws RemoteException;

    void onShutdown() throws RemoteException;

    /** The service side: a Binder that is the interface itself. */
    abstract class Stub extends Binder implements IPinyinDecoderService {
        /**
         * attachInterface and queryLocalInterface must use the same string, or asInterface finds
         * nothing.
         */
        private static final String DESCRIPTOR = "com.android.inputmethod.borqs.IPinyinDecoderService";

        public Stub() {
            // Registers this object, so that queryLocalInterface on it returns itself.
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface behind a binder of this process, or null (no binder, or another process). */
        public static IPinyinDecoderService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // There is no proxy: a binder from another process gives null, and callers must handle
            // that.
            return local instanceof IPinyinDecoderService ? (IPinyinDecoderService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
