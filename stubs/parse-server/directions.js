// Stand-in for the outside walking-directions service, mounted beside parse-server by index.js at
// /maps/api/directions/json. It takes `origin`, the points of the optional `waypoints` parameter
// ("optimize:true|lat,lng|lat,lng", "optimize:true" skipped) and `destination`, each "lat,lng", and answers one
// route with one leg: a straight step between each pair of consecutive points, as an encoded polyline.
// Without an origin or a destination it answers INVALID_REQUEST. Streets and travel modes are not known.

// The encoded polyline format: deltas of 1e-5 degrees, zig-zag signed, in 5-bit chunks from '?'.
function encode(points) {
  let out = '', last = [0, 0];
  for (const p of points) {
    const e5 = p.map(v => Math.round(v * 1e5));
    for (const c of [0, 1]) {
      const d = e5[c] - last[c];
      let v = d < 0 ? ~(d << 1) : d << 1;
      while (v >= 0x20) { out += String.fromCharCode((0x20 | (v & 0x1f)) + 63); v >>= 5; }
      out += String.fromCharCode(v + 63);
    }
    last = e5;
  }
  return out;
}

module.exports = (req, res, next) => {
  if (req.path !== '/maps/api/directions/json') return next();
  const { origin, destination, waypoints } = req.query;
  const points = [origin, ...String(waypoints || '').split('|').filter(w => w && w !== 'optimize:true'), destination]
    .map(w => String(w || '').split(',').map(Number));
  if (!origin || !destination || points.some(p => p.length !== 2 || p.some(isNaN))) {
    return res.json({ status: 'INVALID_REQUEST', routes: [] });
  }
  const steps = points.slice(1).map((p, i) => ({ polyline: { points: encode([points[i], p]) } }));
  res.json({ status: 'OK', routes: [{ legs: [{ steps }] }] });
};
