package app.devicecmd;

import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.hvac.Snapshot;
import app.protocol.ByteValue;
import app.protocol.EmptyRequest;
import app.protocol.EndpointName;
import app.protocol.KeyBundle;
import app.protocol.LevelIndexMessage;
import app.protocol.Message16005;
import app.protocol.ResultMessage;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Sets up the hub network in three request and reply rounds. Each reply is accepted only if
 * lastRequest matches: a 16003 reply after a 16002 request picks a channel, and a 16005 reply
 * after a 16004 request picks a free address. A 16001 reply stores the resulting network info and
 * queues a ForwardReplyStep to name the hub. channel is kept between rounds so the address request
 * can include it.
 */
public final class NetworkSetupStep implements ReaderCallback {
    HubMessage lastRequest;
    int channel;

    private static int channelBit(int channelIdx) {
        // Bit mask for a channel number; for example, channel 15 gives 1 << 15.
        return 1 << channelIdx;
    }

    @Override
    public void onStart(HubConnection connection) {
        connection.send(lastRequest = new EmptyRequest());
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        int msgId = message.getTypeId();
        if (msgId == 16003) {
            if (lastRequest.getTypeId() == 16002) {
                ResultMessage scanMsg = (ResultMessage) message;
                if (scanMsg.status == 0) {
                    // best starts at 1000.0, so only channels scoring below 1000 can be chosen.
                    double score, best = 1000.0;

                    // Pick the allowed channel with the lowest scan value
                    final int allowed = channelBit(11)|channelBit(14)|channelBit(15)|channelBit(19)
                        |channelBit(20)|channelBit(24)|channelBit(25);
                    channel = 0;
                    for (int i = 11; i <= 26; i++) {
                        // Only channels 11 to 26 that are flagged in count and also in the allowed
                        // mask are compared. Example: channels 11 and 15 flagged with scores 40
                        // and 25 give channel 15. A tie keeps the lower channel because the
                        // comparison is strict.
                        if ((scanMsg.count & channelBit(i)) != 0) {
                            if ((channelBit(i) & allowed) == 0) continue;

                            score = scanMsg.result[i];
                            if (score < best) {
                                best = score;
                                channel = i;
                            }
                        }
                    }

                    // If no channel qualifies, channel stays 0 and no further request is sent.
                    if (channel != 0)
                        connection.send(lastRequest = new ByteValue((byte)channel));
                }
                return true;
            }
        }
        else if (msgId == 16005) {
            if (lastRequest.getTypeId() == 16004) {
                Message16005 dbInfoMsg = (Message16005) message;
                if (dbInfoMsg.status == 0) {
                    int availableAddr;
                    // Collect the addresses not yet in use and pick one at random
                    ArrayList<Integer> addrList = new ArrayList<>();
                    for (int i = 0; i < dbInfoMsg.entries.length; i++) {
                        // Only the low 16 bits are kept, so a value of -1 becomes 65535.
                        addrList.add(((int)dbInfoMsg.entries[i].address) & 0xFFFF);
                    }
                    Collections.sort(addrList);
                    ArrayList<Integer> availableList = new ArrayList<>();
                    if (addrList.size() > 0) {
                        // Example with used addresses 3 and 6: the gap below 3 yields only 2, the
                        // middle gap yields 4 and 5, and the tail yields 7 up to 0xFFF9.
                        for (int i = 0; i < addrList.get(0); i++)
                            if (i > 1) availableList.add(i);
                        for (int i = 1; i < addrList.size(); i++)
                            for (int j = addrList.get(i - 1) + 1; j < addrList.get(i); j++)
                                availableList.add(j);
                        for (int i = 1 + addrList.get(addrList.size() - 1); i < 0xFFFA; i++)
                            availableList.add(i);
                    }
                    else {
                        // With no used addresses, every value from 1 to 0xFFFE is a candidate.
                        for (int i = 1; i < 0xFFFF; i++)
                            availableList.add(i);
                    }

                    Random rand = new Random();
                    if (availableList.size() > 0)
                        availableAddr = availableList.get(rand.nextInt(availableList.size()));
                    else
                        availableAddr = rand.nextInt(0xFFFD) + 1;

                    // The pick is truncated to a short, so addresses of 0x8000 and above are sent
                    // as negative shorts.
                    connection.send(lastRequest = new LevelIndexMessage((byte)channel, (short)availableAddr));
                }
                return true;
            }
        }
        else if (msgId == 16001) {
            KeyBundle networkResponse = (KeyBundle) message;
            Snapshot networkInfo = HubState.setNetworkInfo(networkResponse);

            // The second argument to removePendingTask is whether the stored network info's
            // trailerRecord.value differs from -1.
            AppManager.removePendingTask(this, (networkInfo.trailerRecord.value != -1));
            // The hub is named with the localized SETUP_NAME_HUB string at id 0. The reply is sent
            // with a null callback, so its result is not reported anywhere.
            EndpointName targetDevice = new EndpointName(0, AppManager.getStringById(R.string.SETUP_NAME_HUB));
            AppManager.addPendingTask(new ForwardReplyStep(targetDevice, null));
            return true;
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
    }
}
