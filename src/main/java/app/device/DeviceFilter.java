/*
 * Predicates that decide which devices pass. LoadFilter checks reachability and requires Zigbee
 * compatibility or a switch-type primary cluster. It then tries each cluster-list spec in turn for
 * load kind, status, profile and required clusters. AllOfFilter combines filters with a logical
 * and, and the remaining filters include or exclude devices by logical id. The two shared
 * LoadFilter instances each use one spec with no profile or cluster constraint, one for loads and
 * one for non-loads.
 */
package app.device;

import java.util.HashSet;

import app.data.ConfigNode;
import app.data.ValueNode;
import app.protocol.AccessEntry;
import app.protocol.ClusterList;
import app.protocol.LoadMode;

public abstract class DeviceFilter
{
	/**
	 * A device with one of these profiles matches only a spec that names that exact profile.
	 */
	private static final HashSet<Short> hiddenTypes = new HashSet<Short>();
	private static final HashSet<Short> switchClusters = new HashSet<Short>();

	public static final DeviceFilter loadFilter;
	public static final DeviceFilter nonLoadFilter;
	
	static {
        {
        	hiddenTypes.add((short)0xF000);
        	hiddenTypes.add((short)0xF001);

        	switchClusters.add((short)0x201);
        	switchClusters.add((short)0x08);
        	switchClusters.add((short)0x06);
        	switchClusters.add((short)0x05);
    		
    		ClusterList[] loads = new ClusterList[] {
        		new ClusterList(LoadMode.LOAD, (short)-1, new short[0])
    		};
    		ClusterList[] nonloads = new ClusterList[] {
    			new ClusterList(LoadMode.LOAD_NON, (short)-1, new short[0])
    		};
    		
    		loadFilter = new LoadFilter(loads);
    		nonLoadFilter = new LoadFilter(nonloads);
        }
	}
	
    public abstract boolean matches(BaseDevice device);
    
    public static class AllOfFilter extends DeviceFilter
    {
    	DeviceFilter[] filters;
    	
    	public AllOfFilter(DeviceFilter first, DeviceFilter second) {
    		filters = new DeviceFilter[] {first,second};
    	}
    	
    	public AllOfFilter(DeviceFilter first, DeviceFilter second, DeviceFilter third, DeviceFilter fourth) {
    		filters = new DeviceFilter[] {first,second,third,fourth};
    	}
    	
    	@Override
    	public boolean matches(BaseDevice device) {
    		// Filters run in the order given, and the first rejection ends the check.
    		for(DeviceFilter df : filters) {
    			if(!df.matches(device)) {
    				return false;
    			}
    		}
    		return true;
    	}
    }
    
    public static class LoadFilter extends DeviceFilter
    {
    	ClusterList[] specs;
    	
    	public LoadFilter(ClusterList[] specs) {
    		this.specs = specs;
    	}
    	
		@Override
        public boolean matches(BaseDevice device) {
			if(!device.isReachable()) {
				return false;
			}
			
			// A device that is neither Zigbee-compatible nor has a primary cluster in
			// switchClusters is rejected before any spec is tried.
			if(device.isZigbeeCompatible() || switchClusters.contains(device.getPrimaryId())) {
			}
			else {
				return false;
			}
			
    		boolean match = false;
    		boolean load = device.isLoad();
    		
			for(ClusterList cl : specs) {
				// A LOAD spec needs a load device and a LOAD_NON spec needs a non-load one; other
				// kinds accept both.
				if(cl.kind==LoadMode.LOAD ? !load : (cl.kind==LoadMode.LOAD_NON && load)) {
					continue;
				}
				
				// For a Zigbee-compatible device, the first spec that passes the load check
				// settles the result alone, by testing for endpoint 0x13.
				if(device.isZigbeeCompatible()) {
					return ((ZigbeeDevice)device).getEndpointId2()==0x13;
				}
				
				if(load) {
				}
				else {
					// For a non-load device, a status other than 0xFF rules out this spec; an
					// absent or unreadable status lets the spec proceed.
					AccessEntry entry = device.findAttribute((short)0xFC01, (short)0x0);
					if(entry!=null) {
						try {
							if(AttributeUtils.getInt(entry)!=0xFF) {
								// continue to next descriptor
								continue;
							}
						}
						catch(Exception e) {
						}
					}
				}
				
				if(cl.flags!=(short)-1) {
					if(device.getProfileId()!=cl.flags) {
						continue;
					}
				}
				
				// An empty clusterIds array requires nothing, so hasAll stays true.
				boolean hasAll = true;
				for(short clid : cl.clusterIds) {
					if(!device.hasCluster(clid)) {
						hasAll = false;
						break;
					}
				}
				
				if(hasAll) {
	    			// Example: a TaskDevice has profile 0xF000, so the flags -1 spec in loadFilter
	    			// is skipped and the device never matches.
	    			if(hiddenTypes.contains(device.getProfileId()) && cl.flags!=device.getProfileId()) {
	    				continue;
	    			}
					match = true;
					break;
				}
			}
			
			return match;
        }
    }
	
	public static class ExcludeAttributeFilter extends DeviceFilter
    {
		ConfigNode attribute;
		ValueNode value;
		
    	public ExcludeAttributeFilter(ConfigNode attr, ValueNode value) {
			this.attribute = attr;
			this.value = value;
		}
    	
    	@Override
        public boolean matches(BaseDevice device) {
			// Excludes the device when the attribute matches value for the logical id as formatted
			// by NumberHelper.
			return !attribute.matchesValue(NumberHelper.formatInt(device.getLogicalId()), value);
        }
	}
	
	public static class ExcludeIdFilter extends DeviceFilter
    {
		private HashSet<Integer> ids;
		
    	public ExcludeIdFilter(HashSet<Integer> ids) {
			this.ids = ids;
		}
    	
    	@Override
        public boolean matches(BaseDevice dvs) {
			return !ids.contains(dvs.getLogicalId());
        }
	}
	
	public static class IncludeIdFilter extends DeviceFilter
    {
		private HashSet<Integer> ids;
		
    	public IncludeIdFilter(HashSet<Integer> ids) {
			this.ids = ids;
		}
    	
    	@Override
        public boolean matches(BaseDevice dvs) {
			return ids.contains(dvs.getLogicalId());
        }
	}
}
