// Stand-in push adapter for the local parse-server: no push reaches a phone. Each push the cloud
// code sends is appended as one JSON line {channels, data} to a push log by record(), which the
// cloud code calls itself, because parse-server skips the adapter when no installation matches.
const fs = require('fs');
const path = require('path');

const pushLog = process.env.CUDDLR_PUSH_LOG || path.join(__dirname, 'push.jsonl');

const record = (channels, data) => fs.appendFileSync(pushLog, JSON.stringify({ channels, data }) + '\n');

class PushAdapter {
  getValidPushTypes() {
    return ['android', 'ios'];
  }

  send(body, installations) {
    return Promise.resolve(installations.map(device => ({ device, transmitted: true })));
  }
}

module.exports = { PushAdapter, record };
