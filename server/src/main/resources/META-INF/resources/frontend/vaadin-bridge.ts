import { LitElement } from 'lit';

/**
 * The swing-bridge element. It shows nothing: Swing calls reach the server
 * through the $server methods that the framework gives the element.
 */
export class SwingBridge extends LitElement {}

customElements.define('swing-bridge', SwingBridge);
