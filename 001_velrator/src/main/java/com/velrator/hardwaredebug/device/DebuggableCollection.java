package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IMemento;

/**
 * Collection of the debuggable entries read from the
 * "debuggable" elements of a core.
 */
class DebuggableCollection 
	extends ArrayList<IDebuggable>
	 implements IDebuggableCollection {
	
	private static final long serialVersionUID = 1L;
	
	static class Debuggable implements IDebuggable {
		/**
		 * The name assigned to the debug configuration that should be
		 * used to debug the listed threads.
		 */
		private String debugConfig;
		
		/**
		 * List of thread names that are debuggable under the specified 
		 * debug configuration.
		 */
		private List<String> threads = new ArrayList<>();
		
		/**
		 * List of thread names that are enabled by default under the
		 * specified debug configuration.
		 */
		private List<String> threadsEnabled = new ArrayList<>();
		
		Debuggable(IMemento node) {
			
			for(IMemento block : node.getChildren()) {
				if("debugConfig".equals(block.getType())) {
					this.debugConfig = block.getTextData();
				} else if("threads".equals(block.getType())) {
					String threadsL = block.getTextData();
					if (null != threadsL) {
						// Leading separators are removed first, because otherwise split would
						// return an empty first entry; for example ", 0, 1,2" becomes ["0", "1",
						// "2"]. Commas and whitespace both act as separators.
						String[] values = 
							threadsL.replaceAll("^[,\\s]+", "").split("[,\\s]+");
						// Fixed-size list; getThreads only exposes it as a read-only view.
						this.threads = Arrays.asList(values);
					} else {
						// An empty "threads" element gives an empty list, as a missing one does.
						this.threads = new ArrayList<>();
					}
				} else if("default".equals(block.getType())) {
					String defaultThreadsL = block.getTextData();
					if (null != defaultThreadsL) {
						// Parsed the same way as the threads list; for example "3,4,5" gives ["3",
						// "4", "5"].
						String[] values = defaultThreadsL.
								replaceAll("^[,\\s]+", "").split("[,\\s]+");
						this.threadsEnabled = Arrays.asList(values);
					} else {
						this.threadsEnabled = new ArrayList<>();
					}
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see IDebuggable#getDebugConfig()
		 */
		@Override
		public String getDebugConfig() {
			return this.debugConfig;
		}
		
		/* (non-Javadoc)
		 * @see IDebuggable#getThreads()
		 */
		@Override
		public List<String> getThreads() {
			return Collections.unmodifiableList(this.threads);
		}
		
		/* (non-Javadoc)
		 * @see IDebuggable#getThreadsEnabled()
		 */
		@Override
		public List<String> getThreadsEnabled() {
			return Collections.unmodifiableList(this.threadsEnabled);
		}
	}
	
	void add(IMemento node) {
		Debuggable debuggable = new Debuggable(node);
		this.add(debuggable);
	}
	
	void addBlocks(IMemento node) {
		for(IMemento block : node.getChildren("debuggable")) {
			add(block);
		}
	}
	
	
	/**
	 * Static factory method for creating a collection from 
	 * an {@linkplain IMemento XML IMemento} object. 
	 * @param xml The XML to be parsed.
	 * @return <code>DebuggableCollection</code> object
	 * containing the properties of the debuggable threads,
	 * or <code>null</code> if there are none.
	 */
	static public DebuggableCollection createFromXml(IMemento xml) {
		DebuggableCollection debuggableCollection = 
				new DebuggableCollection();
		
		debuggableCollection.addBlocks(xml);
		
		// An empty collection is reported as null, so callers test for null rather than for
		// emptiness.
		if(!debuggableCollection.isEmpty()) {
			return debuggableCollection;
		} else {
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device
	 * .IDebuggableCollection#getConfigs()
	 */
	@Override
	public List<String> getConfigs() {
		// One entry per debuggable element in document order, duplicates kept; a missing
		// "debugConfig" contributes null.
		List<String> l = new ArrayList<>();
		for(IDebuggable d : this) {
			l.add(d.getDebugConfig());
		}
		return l;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device
	 * .IDebuggableCollection#getThreads(java.lang.String)
	 */
	@Override
	public List<String> getThreads(String name) {
		for(IDebuggable d : this) {
			// First entry with that configuration name wins; null means the name is not present.
			if(name.equals(d.getDebugConfig())) {
				return d.getThreads();
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device
	 * .IDebuggableCollection#getThreadsEnabled(java.lang.String)
	 */
	@Override
	public List<String> getThreadsEnabled(String name) {
		for(IDebuggable d : this) {
			if(name.equals(d.getDebugConfig())) {
				return d.getThreadsEnabled();
			}
		}
		return null;
	}
}
