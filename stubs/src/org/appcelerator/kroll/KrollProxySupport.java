// Host runtime stand-in: what the host's proxies have in common for the script binding.
package org.appcelerator.kroll;

public interface KrollProxySupport
{
}
