package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.C4Slot;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionBase;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.SliceProvider;

public abstract class ConfigurableService extends BoundedCollectionBase implements ConfigChangeListener {
	private final String configKey = buildConfigKey();
	public static int toggleCount;
	private static final String[] decodedStrings;

	static {
        decodedStrings = new String[] { decodeString(""), decodeString(""), decodeString("") };
	}
	
	// XOR-decodes an obfuscated string literal with a five-character key
	private static String decodeString(final String target) {
        final char[] chars = target.toCharArray();
        for (int length = chars.length, i = 0; i < length; ++i) {
            final char[] array = chars;
            final int n = i;
            array[n] ^= (char) (switch (i % 5) {
                case 0 -> 'Z';
                case 1 -> '\u0004';
                case 2 -> '`';
                case 3 -> 'R';
                default -> '(';
            });
        }
        return new String(chars).intern();
    }
	
    protected ConfigurableService(C4Slot slot, SliceProvider sliceProvider,
            IConfigManager configManager, String s, String s2) {
        super(slot, sliceProvider, s, s2);
        
        int count = ConfigurableService.toggleCount;
        configManager.registerConfigPropertyChangeListener(ConfigurableService.decodedStrings[2], this.configKey, this);
        
        if (count != 0) {
        	BciEngineState.toggled = !BciEngineState.toggled;
        }
        
    }
    
    private String buildConfigKey() {
        final StringBuilder sb = new StringBuilder();
        final String lowerCase = StringUtil.replaceAll(super.serviceName.toLowerCase().trim(), ConfigurableService.decodedStrings[1], " ");
        sb.append(lowerCase.replace(' ', '-'));
        sb.append("");
        sb.append(ConfigurableService.decodedStrings[0]);
        return sb.toString();
    }
    
    public String getConfigKey() {
        return this.configKey;
    }
    
    @Override
    public void onConfigChanged(final String s, final String s2, final String s3) {
        if (s2.equals(this.configKey)) {
            super.enabled = StringUtils.toBoolean(s3, false);
        }
    }
}
