/*
 * Hub stand-in, user administration part. Stands in for the hub's store of users, groups,
 * memberships, privilege flags, object permissions and mobile clients (the Argon2 password strings
 * and the clients' keys stay in HubStandIn's maps, which this shares), and answers the admin
 * console's requests for them (app/protocol ids 16060..16087 and 10403) with the replies the
 * screens wait for: 1010 result codes (0 ok, 3 name conflict, 4 permission, 6 not found), 16072,
 * 16061, 16067 and 16069.
 *
 * Ids 0..3 are built in: 0 the admin user, 1 the admin group, 2 the user group, 3 the guest group.
 * Flags: bit 0 enabled, bit 1 super user, bit 2 group, 0x100..0x1000 add device/app/task/scene/user.
 * Memberships are (group, member) pairs; permissions are (grantee, object id, object type, bits).
 */
package hubstandin;

import app.protocol.ClientInfoEntry;
import app.protocol.ClientListMessage;
import app.protocol.ClientNameMessage;
import app.protocol.ClientNameRequest;
import app.protocol.ClientSettingsReply;
import app.protocol.CountMessage;
import app.protocol.CountRecord;
import app.protocol.GroupMembersMessage;
import app.protocol.IdResponse;
import app.protocol.IntPair;
import app.protocol.IntValueMessage;
import app.protocol.PairValue;
import app.protocol.Permission;
import app.protocol.ScopeBinding;
import app.protocol.SecObjectType;
import app.protocol.SessionMessage;
import app.protocol.SessionWrapperMessage;
import app.protocol.SingleRecord;
import app.protocol.SingleValue;
import app.protocol.UserGroupList;
import app.protocol.UserRecord;
import app.protocol.Value;
import codec.HubMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UserStore {

    public static class User {
        public final int id;
        public int flags;
        public final String name;

        User(int id, int flags, String name) {
            this.id = id;
            this.flags = flags;
            this.name = name;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final List<int[]> memberships = new ArrayList<>();
    public final List<Permission> permissions = new ArrayList<>();
    /** the hub's clients by id: a client's key and bridge key are what its settings text carries (16069) */
    private final Map<Integer, HubStandIn.Client> clients;
    private final AtomicInteger nextClientId;
    /** the hub's user name -> Argon2 PHC string map, for the accounts that log in by password */
    private final Map<String, String> passwords;

    public UserStore(Map<String, String> passwords, Map<Integer, HubStandIn.Client> clients, AtomicInteger nextClientId) {
        this.passwords = passwords;
        this.clients = clients;
        this.nextClientId = nextClientId;
    }

    /** Seeds the built-in entries and the first account (setup, 1040), a super user in the admin group. */
    public synchronized void setup(String admin, String adminGroup, String userGroup, String guestGroup, String user) {
        users.put(0, new User(0, 1, admin));
        users.put(1, new User(1, 7, adminGroup));
        users.put(2, new User(2, 5, userGroup));
        users.put(3, new User(3, 5, guestGroup));
        memberships.add(new int[]{1, 0});
        memberships.add(new int[]{1, add(3, user).id});
    }

    /** The id of a user by name; an unknown name becomes a new enabled member of the user group. */
    public synchronized int idOf(String name) {
        User u = find(name);
        if (u == null) {
            u = add(1, name);
            memberships.add(new int[]{2, u.id});
        }
        return u.id;
    }

    public synchronized User find(String name) {
        for (User u : users.values())
            if (u.name.equalsIgnoreCase(name))
                return u;
        return null;
    }

    private User add(int flags, String name) {
        int id = 4;
        for (int key : users.keySet())
            id = Math.max(id, key + 1);
        User u = new User(id, flags, name);
        users.put(id, u);
        return u;
    }

    private HubStandIn.Client addClient(User user, String name) {
        HubStandIn.Client c = new HubStandIn.Client(nextClientId.getAndIncrement(), user.id, user.name);
        c.name = name;
        clients.put(c.clientId, c);
        return c;
    }

    public synchronized UserRecord[] userRecords() {
        List<UserRecord> list = new ArrayList<>();
        for (User u : users.values())
            list.add(new UserRecord(u.id, u.flags, u.name));
        return list.toArray(new UserRecord[0]);
    }

    public synchronized IntPair[] membershipPairs() {
        IntPair[] pairs = new IntPair[memberships.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new IntPair();
            pairs[i].offset = memberships.get(i)[0];
            pairs[i].size = memberships.get(i)[1];
        }
        return pairs;
    }

    public synchronized Permission[] permissionArray() {
        return permissions.toArray(new Permission[0]);
    }

    public synchronized int[] members(int group) {
        List<Integer> list = new ArrayList<>();
        for (int[] m : memberships)
            if (m[0] == group)
                list.add(m[1]);
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The replies to one admin request, or null when the message is not a user-administration one. */
    public synchronized List<HubMessage> answer(HubMessage msg) {
        List<HubMessage> replies = new ArrayList<>();
        switch (msg.getTypeId()) {
            case 16071: { // add a user or group
                UserGroupList g = (UserGroupList) msg;
                String name = g.header.name.trim();
                if (name.isEmpty() || find(name) != null) {
                    replies.add(result(3));
                    break;
                }
                User u = add(g.header.group, name);
                for (int group : g.userGroups)
                    memberships.add(new int[]{group, u.id});
                if ((u.flags & 4) != 0)
                    for (int member : g.groupMembers)
                        memberships.add(new int[]{u.id, member});
                for (Permission p : g.permissions)
                    permissions.add(new Permission(u.id, p.endIndex, p.role, p.flags));
                CountRecord reply = new CountRecord();
                reply.count = u.id;
                replies.add(reply);
                break;
            }
            case 16074: { // privilege flags
                PairValue p = (PairValue) msg;
                User u = users.get(p.userId);
                if (u == null) {
                    replies.add(result(6));
                } else if (u.id <= 3) {
                    replies.add(result(4));
                } else {
                    u.flags = (p.flags & ~4) | (u.flags & 4);
                    replies.add(result(0));
                }
                break;
            }
            case 16073: { // a group's member list
                GroupMembersMessage m = (GroupMembersMessage) msg;
                User group = users.get(m.groupId);
                if (group == null || (group.flags & 4) == 0) {
                    replies.add(result(6));
                    break;
                }
                memberships.removeIf(pair -> pair[0] == m.groupId);
                for (int member : m.groupMembers)
                    memberships.add(new int[]{m.groupId, member});
                replies.add(result(0));
                break;
            }
            case 16087: // object permission granted
                replies.add(result(putPermission(((ScopeBinding) msg).permission, true)));
                break;
            case 16085: // object permission changed
                replies.add(result(putPermission(((SessionWrapperMessage) msg).session, false)));
                break;
            case 16086: { // object permission cleared
                Permission p = ((SessionMessage) msg).session;
                replies.add(result(permissions.removeIf(q -> same(p, q)) ? 0 : 6));
                break;
            }
            case 10403: { // remove a user or group
                int id = ((SingleValue) msg).value;
                if (!users.containsKey(id)) {
                    replies.add(result(6));
                } else if (id <= 3) {
                    replies.add(result(4));
                } else {
                    passwords.remove(users.remove(id).name);
                    memberships.removeIf(pair -> pair[0] == id || pair[1] == id);
                    permissions.removeIf(p -> p.startIndex == id || (p.role == SecObjectType.SEC_OBJ_USER && p.endIndex == id));
                    clients.values().removeIf(c -> c.userId == id);
                    replies.add(result(0));
                }
                break;
            }
            case 16060: { // a user's clients
                int userId = ((CountMessage) msg).value;
                if (!users.containsKey(userId)) {
                    replies.add(result(6));
                    break;
                }
                List<ClientInfoEntry> list = new ArrayList<>();
                for (HubStandIn.Client c : clients.values())
                    if (c.userId == userId)
                        list.add(entry(c));
                ClientListMessage reply = new ClientListMessage();
                reply.mode = userId;
                reply.clients = list.toArray(new ClientInfoEntry[0]);
                replies.add(reply);
                break;
            }
            case 16066: { // new client for a user
                ClientNameRequest r = (ClientNameRequest) msg;
                User u = users.get(r.clientId);
                if (u == null || (u.flags & 4) != 0) {
                    replies.add(result(6));
                    break;
                }
                SingleRecord reply = new SingleRecord();
                reply.clientInfo = entry(addClient(u, r.clientName));
                replies.add(reply);
                break;
            }
            case 16068: { // a client's keys
                HubStandIn.Client c = clients.get(((Value) msg).value);
                if (c == null) {
                    replies.add(result(6));
                    break;
                }
                ClientSettingsReply reply = new ClientSettingsReply();
                reply.clientKey = c.key;
                reply.clientSecret = c.bridgeKey;
                replies.add(reply);
                break;
            }
            case 16062: { // rename a client
                ClientNameMessage r = (ClientNameMessage) msg;
                HubStandIn.Client c = clients.get(r.clientId);
                if (c != null)
                    c.name = r.clientName;
                replies.add(result(c == null ? 6 : 0));
                break;
            }
            case 16063: // remove a client
                replies.add(result(clients.remove(((IntValueMessage) msg).value) == null ? 6 : 0));
                break;
            default:
                return null;
        }
        return replies;
    }

    private int putPermission(Permission p, boolean add) {
        if (!users.containsKey(p.startIndex))
            return 6;
        for (Iterator<Permission> it = permissions.iterator(); it.hasNext(); ) {
            Permission q = it.next();
            if (same(p, q)) {
                q.flags = p.flags;
                return 0;
            }
        }
        if (!add)
            return 6;
        permissions.add(new Permission(p.startIndex, p.endIndex, p.role, p.flags));
        return 0;
    }

    private static boolean same(Permission p, Permission q) {
        return p.startIndex == q.startIndex && p.endIndex == q.endIndex && p.role == q.role;
    }

    private static ClientInfoEntry entry(HubStandIn.Client c) {
        ClientInfoEntry e = new ClientInfoEntry();
        e.clientDevice = c.device;
        e.clientName = c.name;
        e.platform = c.platform;
        e.versionMajor = c.clientId;
        return e;
    }

    static IdResponse result(int value) {
        IdResponse r = new IdResponse();
        r.value = value;
        return r;
    }
}
